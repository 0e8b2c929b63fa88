/*
 * Keeps obstacle boxes, each wrapped with its value, in registration order. It answers two
 * questions per cell: which obstacles overlap the cell's interior, found by scanning every
 * obstacle, and which graph nodes hold the whole cell, found by scanning every node.
 */
package layout.router.polyline;

import app.geom.Bounds;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the obstacles that the steps of the router register, and tells which of them cover a
 * cell.
 */
class RouteCollector {
    private final LayoutGraph graph;
    private final List values = new ArrayList();

    RouteCollector(LayoutGraph graph) {
        this.graph = graph;
    }

    /** Registers an obstacle box standing for the value. */
    public void add(Bounds bounds, Object value) {
        values.add(new Value(bounds, value));
    }

    /** Returns all registered obstacles, as {@link Value}s. */
    List getAll() {
        // This is the internal list itself, not a copy, so later registrations show through.
        return values;
    }

    /** Returns the obstacles whose box overlaps the inside of the cell, as {@link Value}s. */
    public List getValues(Cell cell) {
        List result = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            Value value = (Value) values.get(i);
            // Obstacles that only touch the cell's border are left out.
            if (overlaps(value.getBounds(), cell.getBounds()))
                result.add(value);
        }
        return result;
    }

    /** Returns the nodes whose own box holds the whole cell: the cell belongs to them. */
    public List getExcluded(Cell cell) {
        List result = new ArrayList();
        Bounds b = cell.getBounds();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            Bounds n = graph.nodeBounds(node);
            // Containment is inclusive: a node whose box equals the cell's box counts, and so do
            // nested nodes, so several nodes can be returned.
            if (n.getX() <= b.getX() && n.getY() <= b.getY() && n.getX() + n.getWidth() >= b.getX() + b.getWidth()
                    && n.getY() + n.getHeight() >= b.getY() + b.getHeight())
                result.add(node);
        }
        return result;
    }

    /** Tells whether the boxes share inner points, not only a border. */
    static boolean overlaps(Bounds a, Bounds b) {
        // All comparisons are strict. For example, boxes (x 0, width 10) and (x 10, width 5) fail
        // because 10 < 10 is false.
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }
}
