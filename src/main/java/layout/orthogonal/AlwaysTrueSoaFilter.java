/*
 * Mapping whose boolean lookup answers true for every key, so any edge it is asked about passes.
 */
package layout.orthogonal;

import app.util.Mapping;

class AlwaysTrueSoaFilter extends Mapping {
    private final OrthogonalEdgeRouter filters;

    public boolean getBool(Object key) {
        return true;
    }

    AlwaysTrueSoaFilter(OrthogonalEdgeRouter filters) {
        super();
        this.filters = filters;
    }
}
