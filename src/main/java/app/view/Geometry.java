/*
 * Turns an edge realizer into world geometry. sourcePoint and targetPoint add the path's end
 * offsets to the centers of the end nodes, and visitLines chains segments from the source point
 * through each bend to the target point. The realizer must be bound to an edge of a Graph, because
 * the node realizers are looked up there.
 */
package app.view;

import app.geom.Point;
import app.graph.Edge;
import app.layout.PointSequence;
import java.awt.geom.Line2D;

/**
 * The path of an edge in world coordinates: its end points (the center of an end node plus the
 * path's source or target point) and the segments through its bends.
 */
final class Geometry {
  private Geometry() {
  }

  /** A world point; {@link #mapX} and {@link #mapY} shift it by an offset. */
  static final class EndPoint {
    final double x;
    final double y;

    EndPoint(double x, double y) {
      this.x = x;
      this.y = y;
    }

    /** Returns x shifted by d. */
    double mapX(double d) {
      return x + d;
    }

    /** Returns y shifted by d. */
    double mapY(double d) {
      return y + d;
    }
  }

  /** Returns the source end of the edge of the realizer in world coordinates. */
  static EndPoint sourcePoint(EdgeRealizer r) {
    final Edge e = r.getEdge();
    return end(((Graph) e.getGraph()).getNodeRealizer(e.source()), r.getPath().first());
  }

  /** Returns the target end of the edge of the realizer in world coordinates. */
  static EndPoint targetPoint(EdgeRealizer r) {
    final Edge e = r.getEdge();
    return end(((Graph) e.getGraph()).getNodeRealizer(e.target()), r.getPath().last());
  }

  private static EndPoint end(RealizedNode n, Point p) {
    // A node at (10, 20) of size 30 x 30 has its center at (25, 35); a source point of (5, 0) then
    // gives (30, 35).
    return new EndPoint(n.getX() + n.getWidth() / 2 + p.x, n.getY() + n.getHeight() / 2 + p.y);
  }

  /** Hands the segments of the edge's path to the visitor, from the source to the target end. */
  static void visitLines(EdgeRealizer r, LineVisitor visitor) {
    final PointSequence path = r.getPath();
    final EndPoint source = sourcePoint(r);
    // x and y hold the end of the last segment, so each segment starts where the previous one
    // ended.
    double x = source.x;
    double y = source.y;
    for (int i = 0; i < path.size(); i++) {
      final Point bend = path.getPoint(i);
      visitor.visit(new Line2D.Double(x, y, bend.x, bend.y));
      x = bend.x;
      y = bend.y;
    }
    final EndPoint target = targetPoint(r);
    // The closing segment always runs to the target point, so a path with no bends still yields
    // one segment.
    visitor.visit(new Line2D.Double(x, y, target.x, target.y));
  }
}
