/*
 * Supplies GroupedEdgeMap with the saved target port map, fetched through getSavedEdgeRemoved, and
 * passes true, true as the target constraint provider does.
 */
package layout.router.polyline;

import app.graph.DataMap;

/**
 * Stands in for the port candidates of the target ends while the edge grouping step routes.
 */
class TargetPortProvider extends GroupedEdgeMap {
    TargetPortProvider(PolylineEdgeRouter router) {
        super(router, true, true);
    }

    DataMap saved() {
        return PolylineEdgeRouter.getSavedEdgeRemoved(router);
    }
}
