/*
 * Immutable pair of values read through getters; nothing here compares them, so callers find any
 * overflow themselves from getHigh() being greater than getLow().
 */
package app.layout.layered;

/**
 * How far a lane cell reaches toward one side of a layer (low) and how far its content reaches
 * there (high); content that reaches further than the cell overflows it.
 */
final class Extent {
  private final double low;

  private final double high;

  Extent(final double low, final double high) {
    this.low = low;
    this.high = high;
  }

  /** How far the cell reaches. */
  double getLow() {
    return low;
  }

  /** How far the content of the cell reaches. */
  double getHigh() {
    return high;
  }
}
