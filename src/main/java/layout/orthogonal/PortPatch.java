/*
 * Holds the two end points of a port stretch: isVertical compares the x values of both ends
 * through GeometryUtil.isEqual, and getX and getY read the start point, which for a vertical patch
 * gives the side's x.
 */
package layout.orthogonal;

import app.geom.Point;

/**
 * A stretch of a node side where edges may connect, from its start point to its end point. A
 * vertical patch lies at its x, a horizontal one at its y.
 */
class PortPatch {
  final Point start;
  final Point end;

  PortPatch(Point start, Point end) {
    this.start = start;
    this.end = end;
  }

  boolean isVertical() {
    return GeometryUtil.isEqual(start.x, end.x);
  }

  double getX() {
    return start.x;
  }

  double getY() {
    return start.y;
  }
}
