/*
 * Supplies GroupedEdgeMap with the router's saved source-constraint map, fetched through
 * getSavedNodeAdded, and passes false, true to the superclass.
 */
package layout.router.polyline;

import app.graph.DataMap;

/**
 * Stands in for the port constraints of the source ends while the edge grouping step routes.
 */
class SourceConstraintProvider extends GroupedEdgeMap {
    SourceConstraintProvider(PolylineEdgeRouter router) {
        super(router, false, true);
    }

    DataMap saved() {
        return PolylineEdgeRouter.getSavedNodeAdded(router);
    }
}
