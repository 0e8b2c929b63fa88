package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.PointCursor;
import app.graph.PointList;

class PortFinder {

  /**
   * Returns the port whose box anchor is nearest startPoint. A port whose box contains the point
   * wins over any nearer port that does not. An empty list gives null, and on equal distance the
   * earlier port is kept.
   */
  public static LayoutBase findClosestPort(PointList sourcePorts,
                                             Point startPoint) {
    LayoutBase best = null;
    double bestDist = Double.MAX_VALUE;

    LayoutBase bestFree = null;
    double bestFreeDist = Double.MAX_VALUE;

    final PointCursor pc = sourcePorts.cursor();
    while (pc.ok()) {
      final LayoutBase cand = (LayoutBase) pc.current();
      final double dist = Point.distance(startPoint, cand.getBox().getAnchor());

      if (dist < bestDist) {
        bestDist = dist;
        best = cand;
      }
      if (dist < bestFreeDist && OrientedBox.contains(cand.getBox(), startPoint, 0.0)) {
        // remember the closest port whose box contains the point
        bestFreeDist = dist;
        bestFree = cand;
      }
      pc.next();
    }
    return (bestFree != null) ? bestFree : best; // prefer a containing port to the closest one
  }

  /** Returns a box of the same size placed at the anchor of the given one. */
  public static OrientedBox copyPosition(OrientedBox rect) {
    final Point p = rect.getAnchor();
    final OrientedBox result = new OrientedBox(0, 0, rect.getWidth(), rect.getHeight());
    result.setAnchor(p.x, p.y);
    return result;
  }
}
