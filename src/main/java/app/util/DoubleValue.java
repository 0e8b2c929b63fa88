package app.util;

/**
 * A double value that can be read and set.
 */
public interface DoubleValue {
  /** Returns the value. */
  double getValue();

  /** Sets the value. */
  void setValue(double value);
}
