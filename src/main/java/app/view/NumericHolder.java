/*
 * Accepts a value and an object from its subclasses and keeps neither.
 */
package app.view;

/**
 * Base of the holders {@link LayoutHolder} and {@link OffsetHolder}. No file reads the value or the
 * object that they hand to it, so it keeps neither.
 */
abstract class NumericHolder {
  NumericHolder(double value, Object data) {
  }
}
