/*
 * Answers a lookup by first translating the key through the layouter's edge origins map. It then
 * reads the layouter's edge calculator with the original edge, or with the key itself when it has
 * no origin.
 */
package app.layout;

import app.util.Mapping;

/**
 * Stands for the provider under the key of an {@link EdgeBendLayouter} while it runs: every edge
 * that stands for a piece of an original edge gets the value of that original edge.
 */
class EdgeFallbackMap extends Mapping {
  private final EdgeBendLayouter layouter;

  EdgeFallbackMap(EdgeBendLayouter outer) {
    super();
    this.layouter = outer;
  }

  /** An edge with no original entry gets its own value, a mapped edge that of its original. */
  public Object get(Object key) {
    final Object primary = EdgeBendLayouter.getEdgeOrigins(this.layouter).get(key);
    return EdgeBendLayouter.getEdgeCalculator(this.layouter).get(primary == null ? key : primary);
  }
}
