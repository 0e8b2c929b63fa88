/*
 * Edge filter that passes an edge when no selected-nodes map was given, or when its source or
 * target is flagged true in that map.
 */
package layout.orthogonal;

import app.graph.DataMap;
import app.graph.Edge;
import app.util.Mapping;

class SelectedNodeEdgeFilter extends Mapping {
    private final DataMap val$selectedNodesDP;
    private final OrthogonalEdgeRouter filters;

    public boolean getBool(Object key) {
        Edge orig = (Edge) key;
        return val$selectedNodesDP == null || val$selectedNodesDP.getBool(orig.source())
                || val$selectedNodesDP.getBool(orig.target());
    }

    SelectedNodeEdgeFilter(OrthogonalEdgeRouter filters,
                           DataMap selectedNodesDP) {
        super();
        this.filters = filters;
        val$selectedNodesDP = selectedNodesDP;
    }
}
