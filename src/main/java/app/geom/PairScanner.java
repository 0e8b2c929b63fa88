/*
 * Reports every intersecting pair of rectangles by sorting the items on their left edge and
 * sweeping from left to right.
 */
package app.geom;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the pairs of bounded objects whose rectangles intersect, by a sweep from left to right.
 */
public final class PairScanner {
  private PairScanner() {
  }

  /**
   * Calls the action once for every pair of items (all {@link Bounded}) whose bounds intersect;
   * touching rectangles count. The item further left comes first.
   */
  public static void scan(List items, PairAction action) {
    final Bounded[] sorted = (Bounded[]) items.toArray(new Bounded[items.size()]);
    // Sorting by left x lets the inner loop stop early. Arrays.sort on objects is stable, so items
    // with equal x keep their list order.
    Arrays.sort(sorted, Comparator.comparingDouble((Bounded item) -> item.getBounds().x));
    for (int i = 0; i < sorted.length; i++) {
      final Bounds b1 = sorted[i].getBounds();
      for (int j = i + 1; j < sorted.length; j++) {
        final Bounds b2 = sorted[j].getBounds();
        // Every later item starts at or to the right of b2.x, so once one starts past b1's right
        // edge, none can reach b1.
        if (b2.x > b1.x + b1.width) {
          break;
        }
        if (Bounds.intersects(b1, b2)) {
          action.onPair(sorted[i], sorted[j]);
        }
      }
    }
  }
}
