/*
 * Holds the two extents of an item relative to its node centre as immutable values; the
 * constructor stores them with no check on sign or order.
 */
package app.layout;

/** How far an item reaches above (low) and below (high) the centre of its node. */
public class LayoutInfoShape {
  /** The extent above the centre. */
  public final double low;

  /** The extent below the centre. */
  public final double high;

  public LayoutInfoShape(double low, double high) {
    this.low = low;
    this.high = high;
  }
}
