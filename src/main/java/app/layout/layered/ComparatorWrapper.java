/*
 * Applies the map's order first and falls back to the inner comparator only on a tie, so with a
 * null map it behaves as the inner comparator alone.
 */
package app.layout.layered;

import app.graph.DataMap;
import app.util.Comparisons;
import java.util.Comparator;

/**
 * Puts a preferred order first: two elements are ordered by their int values in a map that the
 * caller registered (smaller first), and by the wrapped comparator where these tie or no map is
 * registered.
 */
final class ComparatorWrapper implements Comparator {
  private final Comparator preferred;

  private final Comparator inner;

  /**
   * Wraps the comparator with the order of the map, which may be null. The sweep direction and
   * count of the orderer that creates the wrapper do not change the order.
   */
  ComparatorWrapper(DataMap order, Comparator inner, byte direction, int iterations) {
    this.preferred = order != null ? Comparisons.comparator(order) : null;
    this.inner = inner;
  }

  public int compare(Object o1, Object o2) {
    final int result = preferred != null ? preferred.compare(o1, o2) : 0;
    // Example: map values 2 and 5 decide at once; equal values hand both elements to the inner
    // comparator.
    return result != 0 ? result : inner.compare(o1, o2);
  }
}
