/*
 * Orders routes by the double stored for their key, then places unmarked routes before marked
 * ones, then places heavier routes first.
 */
package layout.orthogonal;

import java.util.Comparator;

import app.graph.NodeBoolMap;

class RouteTotalComparator implements Comparator {
  private final NodeBoolMap totalDistances;

  private final SegmentRouter segmentRouter;

  RouteTotalComparator(final SegmentRouter router,
      final NodeBoolMap totalDistances) {
    segmentRouter = router;
    this.totalDistances = totalDistances;
  }

  public int compare(final Object o1, final Object o2) {
    final Route r1 = (Route) o1;
    final Route r2 = (Route) o2;

    int comp = GeometryUtil.compare(totalDistances.getDouble(r1.getKey()), totalDistances.getDouble(r2
        .getKey()));
    if (comp != 0) {
      return comp;
    }

    // Returns -1 when only r2 is marked, so the unmarked r1 sorts first.
    if (r1.isMarked() != r2.isMarked()) {
      return r2.isMarked() ? -1 : 1;
    }

    // The sign is flipped so the larger weight sorts first; e.g. weight 5 comes before weight 3.
    return -GeometryUtil.compare(r1.getWeight(), r2.getWeight());
  }
}
