/*
 * Keeps each route under two keys, its edge and its bend chain, so that a route can be found from
 * either; put and remove always update both maps together. create starts a route for an edge from
 * the graph's current geometry, and getForChain resolves a chain back to its route.
 */
package layout.router.polyline;

import app.geom.Point;
import app.graph.Edge;
import app.layout.LayoutGraph;
import java.util.HashMap;

/**
 * The routes of the edges, by edge and by bend chain.
 */
class AccessTags {
    private final LayoutGraph graph;
    private final CellPartition partition;
    private final HashMap byEdge = new HashMap();
    private final HashMap byChain = new HashMap();

    AccessTags(LayoutGraph graph, CellPartition partition) {
        this.graph = graph;
        this.partition = partition;
    }

    /** Returns the route of the edge, or null before the edge has one. */
    public AccessTag get(Edge edge) {
        return (AccessTag) byEdge.get(edge);
    }

    void put(Edge edge, AccessTag tag) {
        byEdge.put(edge, tag);
        // BendChain does not override equals, so the chain map works by object identity: a route
        // is found from its chain only through that very chain object.
        byChain.put(tag.bends, tag);
    }

    /** Drops the route of the edge. */
    void remove(Edge edge) {
        AccessTag tag = (AccessTag) byEdge.remove(edge);
        if (tag != null)
            byChain.remove(tag.bends);
    }

    /**
     * Gives an edge without a route one that holds only its current start, fixed in place, and
     * returns its chain.
     */
    public BendChain create(Edge edge) {
        BendChain chain = new BendChain();
        Bend start = new Bend(partition.cellOf(edge.source()), null, new LayoutPosition(graph.getSourcePointAbs(edge)));
        // Fixing the start bend keeps the first point where the graph already has it when routes
        // are aligned.
        start.setFixed(true);
        chain.add(start);
        Point end = graph.getTargetPointAbs(edge);
        put(edge, new AccessTag(chain, end));
        return chain;
    }

    /** Returns the route that the chain belongs to. */
    public AccessTag getForChain(BendChain chain) {
        return (AccessTag) byChain.get(chain);
    }
}
