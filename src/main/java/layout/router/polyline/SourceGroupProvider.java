/*
 * Supplies GroupedEdgeMap with the router's saved source group map and passes false for both
 * superclass flags.
 */
package layout.router.polyline;

import app.graph.DataMap;

/**
 * Stands in for the source group values while the edge grouping step routes.
 */
class SourceGroupProvider extends GroupedEdgeMap {
    SourceGroupProvider(PolylineEdgeRouter router) {
        super(router, false, false);
    }

    DataMap saved() {
        return PolylineEdgeRouter.getSavedSourceMap(router);
    }
}
