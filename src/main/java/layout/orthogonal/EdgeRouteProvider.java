/*
 * Mapping that turns an edge key into a LayoutInfo of kind 0, wrapping the route that routeOf
 * computes for it with the flag true.
 */
package layout.orthogonal;

import app.graph.Edge;
import app.layout.LayoutInfo;
import app.util.Mapping;

class EdgeRouteProvider extends Mapping {
    private final OrthogonalEdgeRouter router;

    public Object get(Object key) {
        return LayoutInfo.create((byte) 0, OrthogonalEdgeRouter
                .routeOf(router, (Edge) key, true));
    }

    EdgeRouteProvider(OrthogonalEdgeRouter router) {
        super();
        this.router = router;
    }
}
