/*
 * Stores the intersection of two edge segment wrappers as a bend point in both, so each wrapper's
 * point list later includes it.
 */
package layout.orthogonal;

import java.awt.geom.Point2D;

import app.geom.PairAction;
import app.geom.Point;

/** A PairAction that connects two EdgeSegmentInfos via a common
  * bend point.
  */
class IntersectionConnector implements PairAction {
  private final Router router;

  IntersectionConnector(final Router router) {
    this.router = router;
  }

  public void onPair(final Object o1, final Object o2) {
    final EdgeSegmentInfo ei1 = (EdgeSegmentInfo) o1;
    final EdgeSegmentInfo ei2 = (EdgeSegmentInfo) o2;
    final Point2D p = GeometryUtil.intersection(ei1.getSegment(), ei2
        .getSegment(), true);
    // When no intersection is returned, neither wrapper changes.
    if (p != null) {
      // The same Point object goes into both wrappers' point sets.
      final Point bend = new Point(p.getX(), p.getY());
      ei1.addPoint(bend);
      ei2.addPoint(bend);
    }
  }
}
