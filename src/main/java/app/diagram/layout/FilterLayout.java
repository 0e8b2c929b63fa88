/*
 * Layout step that moves nothing: it walks the graph's edges and hands an edge's layout to
 * GraphBounds.update when the filter map holds true for that edge. With no filter set it does
 * nothing.
 */
package app.diagram.layout;

import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import app.layout.Layouter;

class FilterLayout implements Layouter {
    DataMap filter;

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    public void doLayout(LayoutGraph graph) {
        boolean fastPath = Router.singlePass;
        if (filter != null) {
            EdgeCursor cursor = graph.edges();
            while (cursor.ok()) {
                if (filter.getBool(cursor.edge())) {
                    GraphBounds.update(graph.getEdgeLayout(cursor.edge()));
                }
                cursor.next();
                if (fastPath) {
                    break;
                }
            }
        }
    }
}
