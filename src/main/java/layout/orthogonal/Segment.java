/*
 * Stores a segment as two end points in the order given, without normalizing direction, and
 * derives its bounding box and intersection test from them.
 */
package layout.orthogonal;

import app.geom.AngleUtil;
import app.geom.Bounds;
import app.geom.Point;

/**
 * A flexible representation of a segment in cartesian space.
 */
class Segment {
  final Point from;

  final Point to;

  Segment(final double fromX, final double fromY, final double toX,
      final double toY) {
    this(new Point(fromX, fromY), new Point(toX, toY));
  }

  Segment(final Point p1, final Point p2) {
    from = p1;
    to = p2;
  }

  Point getFrom() {
    return from;
  }

  double fromX() {
    return from.x;
  }

  double fromY() {
    return from.y;
  }

  Point getTo() {
    return to;
  }

  double toX() {
    return to.x;
  }

  double toY() {
    return to.y;
  }

  /**
   * Returns the bounding box of this segment.
   */
  Bounds bounds() {
    // Width and height are absolute differences, so the box is non-negative whichever end comes
    // first; e.g. from (5,2) to (1,4) gives x 1, y 2, width 4, height 2.
    double fx;
    double w;
    if (from.x < to.x) {
      fx = from.x;
      w = to.x - from.x;
    } else {
      fx = to.x;
      w = from.x - to.x;
    }
    double fy;
    double h;
    if (from.y < to.y) {
      fy = from.y;
      h = to.y - from.y;
    } else {
      fy = to.y;
      h = from.y - to.y;
    }
    return new Bounds(fx, fy, w, h);
  }

  boolean crosses(final Segment n) {
    // The argument segment's coordinates are passed to AngleUtil first, then this segment's.
    return AngleUtil.segmentsIntersect(n.fromX(), n.fromY(), n.toX(), n
        .toY(), fromX(), fromY(), toX(), toY());
  }

}
