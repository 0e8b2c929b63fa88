/*
 * Keeps the collector passed to routeEdges so that the step can reach it later through
 * getCollector; the context argument is not kept, and before the first call the collector is null.
 */
package layout.router.polyline;

/**
 * A step of the polyline edge router that registers obstacles before the routing space is
 * partitioned.
 */
abstract class BaseRouter {
    private RouteCollector collector;

    /** Keeps the collector that the step registers its obstacles with. */
    public void routeEdges(RouteContext context, RouteCollector collector) {
        this.collector = collector;
    }

    /** Returns the collector of the current run. */
    public RouteCollector getCollector() {
        return collector;
    }
}
