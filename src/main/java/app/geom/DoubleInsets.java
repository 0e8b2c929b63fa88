/*
 * Stores four double margins and converts values read from a data provider into them, widening the
 * int fields of java.awt.Insets.
 */
package app.geom;

import java.awt.Insets;

/**
 * Immutable insets with double precision, in the order top, left, bottom, right.
 */
public final class DoubleInsets {
  public final double top;
  public final double left;
  public final double bottom;
  public final double right;

  public DoubleInsets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  /**
   * Converts a data-provider value into insets: DoubleInsets are returned as they are and
   * java.awt.Insets are converted. Null and any other value give null.
   */
  public static DoubleInsets valueOf(Object value) {
    if (value instanceof DoubleInsets) {
      // The instance itself is returned, not a copy; its fields are final, so sharing it cannot
      // change it.
      return (DoubleInsets) value;
    }
    if (value instanceof Insets) {
      final Insets insets = (Insets) value;
      // The arguments follow the constructor order, top, left, bottom, right.
      return new DoubleInsets(insets.top, insets.left, insets.bottom, insets.right);
    }
    return null;
  }
}
