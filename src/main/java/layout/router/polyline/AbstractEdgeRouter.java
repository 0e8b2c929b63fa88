/*
 * Base of the per-edge steps. It keeps the run's context from configure and the routes from
 * setRouting until cleanup clears both, and it supplies two default hooks. assignEdgeBends removes
 * the edge's route from the shared access tags, so setRouting must come first. onPrepare stores
 * fresh port candidates in the pass, which the router reads right after the call; the four
 * abstract hooks are left to each step.
 */
package layout.router.polyline;

import java.util.List;

/**
 * A step of the polyline router that takes part in the routing of each edge. The router calls,
 * per edge: assignEdgeBends and onPrepare before the search, addGroupEdges and getPenalty during
 * it, applyRouting and routeEdges after it.
 */
abstract class AbstractEdgeRouter {
    private RouteContext context;
    private Routing routing;

    /** Keeps the context of the run. */
    protected void configure(RouteContext context) {
        this.context = context;
    }

    /** Forgets the context and routes of the run. */
    protected void cleanup() {
        context = null;
        routing = null;
    }

    /** Makes the routes of the run known to the step. */
    void setRouting(Routing routing) {
        this.routing = routing;
    }

    /** Returns the context of the run. */
    public RouteContext getContext() {
        return context;
    }

    /** Returns the routes of the run. */
    public Routing getRouting() {
        return routing;
    }

    /**
     * Runs before the search for the edge of the pass: drops the earlier route of the edge, so
     * that its new route is found without it.
     */
    protected void assignEdgeBends(RoutingPass pass) {
        // Throws while no routing is set; an edge without a route changes nothing, since
        // AccessTags.remove ignores an absent edge.
        routing.getAccessTags().remove(pass.currentEdge());
    }

    /** Runs right before the search: computes the port candidates of the edge for the pass. */
    protected void onPrepare(RoutingPass pass) {
        pass.ports = new PortCandidates(pass.currentEdge());
    }

    /** Runs after the route of the edge is found. */
    protected abstract void applyRouting(RoutingPass pass);

    /** Runs after applyRouting, to adjust the routes of the pass and of other edges. */
    protected abstract void routeEdges(RoutingPass pass);

    /** Returns the extra cost of a route through the new bend. */
    protected abstract double getPenalty(Bend bend);

    /** Adds bends that the search may pass at their position. */
    protected abstract void addGroupEdges(List bends);
}
