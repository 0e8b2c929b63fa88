/*
 * Describes the routing of a single edge. It holds the shared Routing for access to the chains and
 * route tags, and the source and target cells against which the search tests whether a cell starts
 * or ends the route.
 */
package layout.router.polyline;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;

/**
 * The routing of one edge: the edge, the cells where its route starts and ends, and the routes
 * found so far.
 */
class RoutingPass {
    private final Routing routing;
    private final Edge edge;
    private final Cell source;
    private final Cell target;
    /** The port candidates of the edge, set when the pass is prepared. */
    PortCandidates ports;

    RoutingPass(Routing routing, Edge edge, Cell source, Cell target) {
        this.routing = routing;
        this.edge = edge;
        this.source = source;
        this.target = target;
    }

    /** Returns the edges of the pass. */
    public EdgeCursor edges() {
        // A fresh one-element list is built on each call, so changes a caller makes to it do not
        // reach the pass.
        EdgeList edges = new EdgeList();
        edges.add(edge);
        return edges.cursor();
    }

    /** Returns the edge that is routed. */
    public Edge currentEdge() {
        return edge;
    }

    /** Returns the bend chains of the routed edges. */
    public ChainTable getChains() {
        return routing.getChains();
    }

    /** Returns the routes by edge and by chain. */
    public AccessTags getAccessTags() {
        return routing.getAccessTags();
    }

    /** Tells whether the route starts in the cell. */
    public boolean contains(Cell cell) {
        // Compares by identity, so only the very cell object given to the constructor matches, not
        // an equal one.
        return cell == source;
    }

    /** Tells whether the route ends in the cell. */
    public boolean containsTarget(Cell cell) {
        return cell == target;
    }
}
