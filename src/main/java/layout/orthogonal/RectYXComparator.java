package layout.orthogonal;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import app.util.Comparisons;

/**
 * This class represents a comparator for rectangles with respect
 * to the coordinates of its top/left corner (y/x).
 */
class RectYXComparator implements Comparator {
  private final OrthogonalLayouter2 layouter;

  /**
   * Constructs a new instance and sets reference on its owner.
   */
  RectYXComparator(final OrthogonalLayouter2 orl) {
    layouter = orl;
  }

  public int compare(final Object arg1, final Object arg2) {
    // Orders by top y, then by left x. Arguments must be Rectangle2D.Double or the cast throws.
    Rectangle2D.Double r1 = (Rectangle2D.Double) arg1;
    Rectangle2D.Double r2 = (Rectangle2D.Double) arg2;
    final int comp = Comparisons.compare(r1.y, r2.y);
    return comp != 0 ? comp : Comparisons.compare(r1.x, r2.x);
  }

}
