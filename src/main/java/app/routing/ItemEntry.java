/*
 * Wraps one laid-out element so that a block can be moved and measured item by item. The kind byte
 * chooses whether the item is cast to a node, an edge or an edge label descriptor, and any kind
 * other than 0 or 1 is handled as a label. Both operations fetch the graph from the shared context
 * on every call.
 */
package app.routing;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.PointCursor;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeDescriptor;
import app.layout.LayoutGraph;
import app.layout.PointSequence;

/**
 * One item of a layout block: a node (kind 0), the bends of an edge (kind 1) or an edge label
 * (kind 3). Its maker also names the graph element it belongs to; nothing reads that, so it is
 * not kept.
 */
class ItemEntry {
  private final PartialLayoutContext context;
  private final Object item;
  private final byte kind;

  ItemEntry(PartialLayoutContext context, Object item, Object element, byte kind) {
    this.context = context;
    this.item = item;
    this.kind = kind;
  }

  /** Moves the item by (dx, dy); edge end points follow their nodes, so only bends move. */
  void translate(double dx, double dy) {
    final LayoutGraph graph = PartialLayoutContext.of(context);
    if (kind == 0) {
      graph.translateNode((Node) item, dx, dy);
    } else if (kind == 1) {
      final PointSequence bends = graph.getEdgeLayout((Edge) item);
      for (int i = 0; i < bends.size(); i++) {
        final Point p = bends.getPoint(i);
        bends.setPoint(i, p.x + dx, p.y + dy);
      }
    } else {
      final EdgeDescriptor label = (EdgeDescriptor) item;
      label.setLabelPosition(label.getLabelPosition().translate(dx, dy));
    }
  }

  /** The bounds of the item: the node box, the whole edge path, or the label box. */
  Bounds computeBounds() {
    final LayoutGraph graph = PartialLayoutContext.of(context);
    if (kind == 0) {
      return graph.nodeBounds((Node) item);
    }
    if (kind == 1) {
      double left = Double.MAX_VALUE;
      double top = Double.MAX_VALUE;
      // The maxima start at -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the smallest
      // positive double and would break paths with negative coordinates.
      double right = -Double.MAX_VALUE;
      double bottom = -Double.MAX_VALUE;
      // For the points (0,0), (10,5) and (4,20) the loop ends with left 0, top 0, right 10 and
      // bottom 20, which gives Bounds(0, 0, 10, 20) as x, y, width and height.
      for (PointCursor pc = graph.getPath((Edge) item).points(); pc.ok(); pc.next()) {
        final Point p = pc.point();
        left = Math.min(left, p.x);
        top = Math.min(top, p.y);
        right = Math.max(right, p.x);
        bottom = Math.max(bottom, p.y);
      }
      return new Bounds(left, top, right - left, bottom - top);
    }
    return ((EdgeDescriptor) item).getLabelPosition().getBounds();
  }
}
