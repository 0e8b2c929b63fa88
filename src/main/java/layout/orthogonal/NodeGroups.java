/*
 * Compares by x first and by y only on a tie, so the corner (0, 5) comes before (0, 10), which
 * comes before (3, 0).
 */
package layout.orthogonal;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import app.util.Comparisons;

/**
 * Orders rectangles column by column: by the left x of their top/left corner, then by its top y.
 */
class NodeGroups implements Comparator {
  /** Creates the comparator for its owner, which the order does not depend on. */
  NodeGroups(final OrthogonalLayouter2 orl) {
  }

  public int compare(final Object arg1, final Object arg2) {
    final Rectangle2D r1 = (Rectangle2D) arg1;
    final Rectangle2D r2 = (Rectangle2D) arg2;
    final int comp = Comparisons.compare(r1.getX(), r2.getX());
    return comp != 0 ? comp : Comparisons.compare(r1.getY(), r2.getY());
  }
}
