/*
 * Static helpers on a LayoutGraph that reset edges to center-to-center lines, compute rectangles
 * enclosing nodes, labels and edge paths, test an edge path against a rectangle, and shift a set
 * of nodes together with the bends of edges inside it. Bounding boxes grow one element at a time
 * through add, which creates the rectangle on the first element and extends that same rectangle
 * afterwards.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.PointPath;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

/**
 * Static tools for the geometry of a layout graph: bounding boxes, edge tests and moving nodes.
 */
public final class GraphBounds {
  private GraphBounds() {
  }

  /**
   * Prepares the graph for a layout that draws edges as straight lines between node centers:
   * every edge loses its bends and both its ends move to the centers of their nodes.
   */
  public static void prepare(LayoutGraph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.clearBends(ec.edge());
      // Bends are cleared first and the relative end points are then zeroed, which leaves each
      // edge as one segment between its two node centers.
      update(graph.getEdgeLayout(ec.edge()));
    }
  }

  /** Moves both ends of the edge layout to the centers of their nodes, as prepare does. */
  public static void update(PointSequence layout) {
    layout.setSourcePoint(new Point(0, 0));
    layout.setTargetPoint(new Point(0, 0));
  }

  /** Returns the box that encloses the nodes of the cursor; empty, with width -1, for none. */
  public static Rectangle2D getBoundingBox(LayoutGraph graph, NodeCursor nodes) {
    Rectangle2D box = null;
    for (; nodes.ok(); nodes.next()) {
      box = add(box, graph.nodeBounds(nodes.node()));
    }
    // With no nodes, box stays null and the sentinel is returned instead. It also has height -1,
    // and Rectangle2D reports such a rectangle as empty.
    return box != null ? box : new Rectangle2D.Double(0, 0, -1, -1);
  }

  /**
   * Returns the box that encloses the nodes and the paths of the edges of the cursors, with the
   * node label boxes, the edge label boxes and the node insets ({@link NodeInsets}) as asked.
   * It is empty, with width -1, when there is nothing to enclose.
   */
  public static Rectangle2D getBoundingBox(LayoutGraph graph, NodeCursor nodes, EdgeCursor edges,
      boolean nodeLabels, boolean edgeLabels, boolean insets) {
    Rectangle2D box = null;
    for (; nodes.ok(); nodes.next()) {
      final Node n = nodes.node();
      // With insets set, each node contributes the bounds from NodeInsets.getInsetBounds instead
      // of its plain bounds.
      box = add(box, insets ? NodeInsets.getInsetBounds(graph, n) : graph.nodeBounds(n));
      if (nodeLabels) {
        final Layoutable[] labels = graph.getNodePorts(n);
        for (int i = 0; i < labels.length; i++) {
          box = add(box, labels[i].getLabelPosition().getBounds());
        }
      }
    }
    for (; edges.ok(); edges.next()) {
      final Edge e = edges.edge();
      // Each point that the path cursor yields is added as a zero-size rectangle, so the box
      // covers those points but nothing of the segments between them.
      for (app.geom.PointCursor pc = graph.getPath(e).points(); pc.ok(); pc.next()) {
        box = add(box, new Bounds(pc.point().x, pc.point().y, 0, 0));
      }
      if (edgeLabels) {
        final EdgeDescriptor[] labels = graph.getEdgePorts(e);
        for (int i = 0; i < labels.length; i++) {
          box = add(box, labels[i].getLabelPosition().getBounds());
        }
      }
    }
    return box != null ? box : new Rectangle2D.Double(0, 0, -1, -1);
  }

  /** Tells whether a segment of the path of the edge meets the box. */
  public static boolean edgeIntersects(LayoutGraph graph, Edge edge, Rectangle2D box) {
    final PointPath path = graph.getPath(edge);
    // prev starts at the path's first point, and each step tests the segment from the previous
    // point to the current one. A cursor that yields no points gives false.
    Point prev = path.first();
    for (app.geom.PointCursor pc = path.points(); pc.ok(); pc.next()) {
      final Point p = pc.point();
      if (box.intersectsLine(prev.x, prev.y, p.x, p.y)) {
        return true;
      }
      prev = p;
    }
    return false;
  }

  /**
   * Moves the nodes of the cursor by (dx, dy), together with the bends of the edges whose both
   * end nodes are among them.
   */
  public static void moveNodes(LayoutGraph graph, NodeCursor nodes, double dx, double dy) {
    // The moved nodes are collected first, so the edges are checked only after every node has
    // moved. An edge with just one end in the set keeps its bends where they are.
    final Set moved = new HashSet();
    for (; nodes.ok(); nodes.next()) {
      final Node n = nodes.node();
      moved.add(n);
      graph.setLocation(n, graph.getX(n) + dx, graph.getY(n) + dy);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      // A self-loop on a moved node has both ends in the set, so its bends shift too.
      if (moved.contains(e.source()) && moved.contains(e.target())) {
        final PointSequence l = graph.getEdgeLayout(e);
        for (int i = 0; i < l.size(); i++) {
          final Point p = l.getPoint(i);
          l.setPoint(i, p.x + dx, p.y + dy);
        }
      }
    }
  }

  /**
   * The first call creates the rectangle, and later calls grow the same instance to the union. For
   * example, (0, 0, 10, 10) plus bounds (20, 5, 5, 5) gives (0, 0, 25, 10).
   */
  private static Rectangle2D add(Rectangle2D box, Bounds b) {
    final Rectangle2D r = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
    if (box == null) {
      return r;
    }
    box.add(r);
    return box;
  }
}
