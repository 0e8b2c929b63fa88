/*
 * Sorts edges by where they cross a node's border. Each edge's crossing point, looked up in the
 * points map, becomes a distance along the perimeter from the top left corner, and two edges
 * compare by those distances through Comparisons.compare.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataMap;
import app.util.Comparisons;

import java.util.Comparator;

/**
 * Orders edges by the point where they cross the border of a node, walking clockwise around the
 * node bounds from the top left corner: top, right, bottom, then left side. Edges without a
 * crossing point come last.
 */
final class BoundsOrderComparator implements Comparator {
  private final Bounds bounds;
  private final DataMap points;

  BoundsOrderComparator(Bounds bounds, DataMap points, AccessTag tag) {
    this.bounds = bounds;
    this.points = points;
  }

  public int compare(Object e1, Object e2) {
    // A point missing from the map gives Double.MAX_VALUE, so such edges tie with each other and
    // sort after every edge that has a point.
    return Comparisons.compare(position((Point) points.get(e1)), position((Point) points.get(e2)));
  }

  /** Returns the distance walked along the border from the top left corner to the point. */
  private double position(Point p) {
    if (p == null) {
      return Double.MAX_VALUE;
    }
    final double w = bounds.getWidth();
    final double h = bounds.getHeight();
    final double left = p.x - bounds.getX();
    final double top = p.y - bounds.getY();
    final double right = w - left;
    final double bottom = h - top;
    // The point counts as lying on the side it is nearest to. For bounds at (0, 0) sized 10 by 4
    // and point (10, 2), left is 10, top 2, right 0 and bottom 2, so the right side wins and the
    // result is 10 + 2 = 12.
    final double min = Math.min(Math.min(Math.abs(top), Math.abs(right)),
        Math.min(Math.abs(bottom), Math.abs(left)));
    // On a tie the first side tested wins, in the order top, right, bottom, left, so a corner
    // point is placed on the earlier side.
    if (Math.abs(top) == min) {
      return left;
    } else if (Math.abs(right) == min) {
      return w + top;
    } else if (Math.abs(bottom) == min) {
      return w + h + right;
    }
    return 2 * w + h + bottom;
  }
}
