/*
 * Supplies GroupedEdgeMap with the saved target group map, passing true, false where the source
 * group provider passes false, false.
 */
package layout.router.polyline;

import app.graph.DataMap;

/**
 * Stands in for the target group values while the edge grouping step routes.
 */
class TargetGroupProvider extends GroupedEdgeMap {
    TargetGroupProvider(PolylineEdgeRouter router) {
        super(router, true, false);
    }

    DataMap saved() {
        return PolylineEdgeRouter.getSavedTargetMap(router);
    }
}
