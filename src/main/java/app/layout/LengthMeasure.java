package app.layout;

/**
 * Computes a length for a layout.
 */
public interface LengthMeasure {
  /**
   * Returns the length for the given layout.
   */
  public double measure(LayoutBase layout);
}
