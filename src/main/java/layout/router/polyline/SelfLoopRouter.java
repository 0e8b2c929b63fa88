/*
 * Registers each node's bounds, grown by the options margin and the node's insets, as
 * SelfLoopMarker values in the route collector. Later it lists, for each cell, the nodes whose
 * markers the collector returns. routeEdges adds the boxes after base routing. annotateCell reads
 * them back, drops nodes in the cell's excluded list, and stores the rest on the cell.
 */
package layout.router.polyline;

import app.layout.NodeInsets;
import app.geom.Bounds;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.layout.LayoutGraph;

class SelfLoopRouter extends BaseRouter {

    @Override
    public void routeEdges(RouteContext context, RouteCollector collector) {
        boolean debug = RoutingOptions.debug;
        super.routeEdges(context, collector);
        LayoutGraph graph = context.getGraph();
        double margin = context.getOptions().getMargin();
        // Nothing is added when the margin is not positive and node insets are disabled.
        if (margin > 0.0d || NodeInsets.isEnabled(graph)) {
            NodeCursor nc = graph.nodes();
            while (true) {
                if (!nc.ok()) {
                    break;
                }
                Node node = nc.node();
                Bounds bounds = graph.nodeBounds(node);
                NodeInsets insets = NodeInsets.forNode(graph, node);
                // A node gets a box only when the margin is positive or its insets differ from the
                // default. With margin 5, left inset 2 and right inset 3, a node at x 100 of width
                // 40 gets a box from x 93 with width 55.
                if (margin > 0.0d || !NodeInsets.DEFAULT.equals(insets)) {
                    getCollector().add(new Bounds(bounds.getX() - margin - insets.left, bounds.getY() - margin - insets.top, bounds.getWidth() + (2.0d * margin) + insets.left + insets.right, bounds.getHeight() + (2.0d * margin) + insets.top + insets.bottom), new SelfLoopMarker(node, null));
                }
                nc.next();
                if (debug) {
                    break;
                }
            }
        }
    }

    public void annotateCell(Cell cell) {
        boolean debug = RoutingOptions.debug;
        List values = getCollector().getValues(cell);
        List exclude = getCollector().getExcluded(cell);
        List result = new ArrayList();
        Iterator i = values.iterator();
        while (i.hasNext()) {
            Value value = (Value) i.next();
            boolean isMarker = value.getValue() instanceof SelfLoopMarker;
            if (debug) {
                return;
            }
            if (!isMarker) {
                continue;
            }
            Node node = SelfLoopMarker.getNode((SelfLoopMarker) value.getValue());
            if (exclude.contains(node)) {
                continue;
            }
            result.add(node);
            if (debug) {
                break;
            }
        }
        // The key is set even when the list is empty, so each annotated cell carries an entry.
        cell.put(RouteKeys.SELF_LOOP_NODES_KEY, result);
    }
}
