/*
 * Read-only view of AccessTags that gives just the bend chain of an edge's route.
 */
package layout.router.polyline;

import app.graph.Edge;

/**
 * The bend chains of the routed edges.
 */
class ChainTable {
    private final AccessTags tags;

    ChainTable(AccessTags tags) {
        this.tags = tags;
    }

    /** Returns the bend chain of the edge, or null before the edge has a route. */
    public BendChain get(Edge edge) {
        AccessTag tag = tags.get(edge);
        return tag != null ? tag.bends : null;
    }
}
