package app.layout;

import app.geom.DoubleInsets;

/**
 * Turns insets into the value that a {@link ConvertedMap} hands out in their place.
 */
interface InsetsConverter {
  /** Returns the value that stands for the insets. */
  Object convert(DoubleInsets insets);
}
