package layout.orthogonal;

import java.util.Comparator;

import app.graph.CostMap;
import app.util.Comparisons;

/**
 * Compares edges by the primary key of their EdgeData and, on ties,
 * by the secondary key in descending order.
 */
class EdgeDataComparator implements Comparator {
  private final EdgeRouter edgeRouter;

  private final CostMap edgeDataMap;

  EdgeDataComparator(final EdgeRouter router, final CostMap map) {
    edgeRouter = router;
    edgeDataMap = map;
  }

  public int compare(final Object o1, final Object o2) {
    // Both objects need EdgeData in the map. Primary key ascends; swapped arguments make the
    // secondary key descend.
    final EdgeData i1 = (EdgeData) edgeDataMap.get(o1);
    final EdgeData i2 = (EdgeData) edgeDataMap.get(o2);
    final int comp = GeometryUtil.compare(EdgeData
        .primaryKey(i1), EdgeData.primaryKey(i2));
    if (comp != 0) {
      return comp;
    }
    return Comparisons.compare(EdgeData.secondaryKey(i2), EdgeData
        .secondaryKey(i1));
  }

}
