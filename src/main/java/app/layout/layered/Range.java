/*
 * A single mutable field with no checks; the interval reads min directly.
 */
package app.layout.layered;

/** A range of values; the interval reads its minimum. */
final class Range {
  double min;
}
