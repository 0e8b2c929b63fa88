/*
 * Supplies GroupedEdgeMap with the router's saved source port map, fetched through
 * getSavedEdgeCreated, and passes false, true as the source constraint provider does.
 */
package layout.router.polyline;

import app.graph.DataMap;

/**
 * Stands in for the port candidates of the source ends while the edge grouping step routes.
 */
class SourcePortProvider extends GroupedEdgeMap {
    SourcePortProvider(PolylineEdgeRouter router) {
        super(router, false, true);
    }

    DataMap saved() {
        return PolylineEdgeRouter.getSavedEdgeCreated(router);
    }
}
