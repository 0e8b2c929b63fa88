/*
 * Supplies GroupedEdgeMap with the router's saved target-constraint map, fetched through
 * getSavedNodeRemoved; its flags true, true mirror the source provider's false, true.
 */
package layout.router.polyline;

import app.graph.DataMap;

/**
 * Stands in for the port constraints of the target ends while the edge grouping step routes.
 */
class TargetConstraintProvider extends GroupedEdgeMap {
    TargetConstraintProvider(PolylineEdgeRouter router) {
        super(router, true, true);
    }

    DataMap saved() {
        return PolylineEdgeRouter.getSavedNodeRemoved(router);
    }
}
