/*
 * Compares nodes by the atan2 angle of their mapped points about a fixed centre. Angles fall in
 * the range above -π up to π, so a point straight left of the centre gets π and sorts last.
 */
package app.layout.organic;

import app.geom.Point;
import app.graph.DataMap;

import java.util.Comparator;

/**
 * Orders nodes by the angle at which their assigned points lie, seen from a reference point.
 */
class AngleComparator implements Comparator {
  private final DataMap points;
  private final double cx;
  private final double cy;

  /** Compares nodes by the angles of the points that the map holds for them about (cx, cy). */
  AngleComparator(DataMap points, double cx, double cy) {
    this.points = points;
    this.cx = cx;
    this.cy = cy;
  }

  public int compare(Object o1, Object o2) {
    return Double.compare(angleOf(o1), angleOf(o2));
  }

  private double angleOf(Object node) {
    // Every compared node needs a Point in the map; the cast takes whatever the map returns.
    final Point p = (Point) points.get(node);
    return Math.atan2(p.getY() - cy, p.getX() - cx);
  }
}
