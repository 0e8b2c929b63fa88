package layout.orthogonal;

import app.util.Mapping;

/**
 * Answers true for every key, so no edge is filtered out.
 */
class AlwaysTrueSoaFilter extends Mapping {
    private final EdgeFilters filters;

    public boolean getBool(Object key) {
        return true;
    }

    AlwaysTrueSoaFilter(EdgeFilters filters) {
        super();
        this.filters = filters;
    }
}
