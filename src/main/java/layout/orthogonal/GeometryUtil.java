/*
 * Stateless static helpers for the routing classes: tolerant comparison of coordinates, segment
 * intersection through AngleUtil, conversion of lists and cursors to point arrays, and boxes
 * around nodes and segments grown by a distance.
 */
package layout.orthogonal;

import app.geom.Point;
import app.graph.PointCursor;
import app.geom.AngleUtil;
import app.layout.NodeLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Static geometry helpers of the orthogonal routing.
 */
final class GeometryUtil {
  /** Largest difference of two coordinates that still counts as equal. */
  static final double EPSILON = 1.0E-6;

  private GeometryUtil() {
  }

  /** Tells whether the two coordinates differ by less than {@link #EPSILON}. */
  static boolean isEqual(double a, double b) {
    // Example: 1.0 and 1.0000005 are equal; 1.0 and 1.000002 are not.
    return Math.abs(a - b) < EPSILON;
  }

  /** Compares two coordinates; those that {@link #isEqual(double, double)} holds for are equal. */
  static int compare(double a, double b) {
    // Near values give 0 before the order is looked at, so 2.0 against 2.0000001 gives 0 and 2.0
    // against 3.0 gives -1.
    return isEqual(a, b) ? 0 : a < b ? -1 : 1;
  }

  /**
   * Returns the point where the two segments meet, or null if they do not meet or run parallel.
   * Without closed, a meeting at an end point of either segment does not count.
   */
  static Point2D intersection(Segment s1, Segment s2, boolean closed) {
    // Only segments that Segment.crosses accepts reach lineIntersection.
    if (!s1.crosses(s2)) {
      return null;
    }
    final Point p = AngleUtil.lineIntersection(s1.fromX(), s1.fromY(), s1.toX(), s1.toY(),
        s2.fromX(), s2.fromY(), s2.toX(), s2.toY());
    if (p == null || !closed && (p.equals(s1.getFrom()) || p.equals(s1.getTo())
        || p.equals(s2.getFrom()) || p.equals(s2.getTo()))) {
      return null;
    }
    return new Point2D.Double(p.x, p.y);
  }

  /** The points of the path, in its order. */
  static Point[] toPoints(List path) {
    // Every element must be a Point, or the typed toArray throws ArrayStoreException.
    return (Point[]) path.toArray(new Point[path.size()]);
  }

  /** The box of a node grown by the distance on every side. */
  static Rectangle2D nodeBounds(double x, double y, double w, double h, double distance) {
    // Example: x 0, y 0, w 20, h 10 and distance 5 give the box at (-5, -5) of size 30 by 20.
    return new Rectangle2D.Double(x - distance, y - distance, w + 2 * distance, h + 2 * distance);
  }

  /** The sides of the node's box: left, top, right, bottom; the first and third are vertical. */
  static Segment[] nodeSegments(NodeLayout l) {
    final double x2 = l.getX() + l.getWidth();
    final double y2 = l.getY() + l.getHeight();
    return new Segment[] {new Segment(l.getX(), l.getY(), l.getX(), y2),
        new Segment(l.getX(), l.getY(), x2, l.getY()), new Segment(x2, l.getY(), x2, y2),
        new Segment(l.getX(), y2, x2, y2)};
  }

  /** The bounding box of the segment grown by the distance on every side. */
  static Rectangle2D segmentBounds(Segment s, double distance) {
    // Min and absolute difference make the result independent of direction: (10, 5) to (0, 5) with
    // distance 2 gives the box at (-2, 3) of size 14 by 4.
    return nodeBounds(Math.min(s.fromX(), s.toX()), Math.min(s.fromY(), s.toY()),
        Math.abs(s.toX() - s.fromX()), Math.abs(s.toY() - s.fromY()), distance);
  }

  /** The points of the cursor, in its order. */
  static Point[] bendPoints(PointCursor points) {
    final List result = new ArrayList();
    // Advances the given cursor to its end, so the caller's cursor is used up afterwards.
    for (; points.ok(); points.next()) {
      result.add(points.current());
    }
    return (Point[]) result.toArray(new Point[result.size()]);
  }
}
