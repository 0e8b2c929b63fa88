/*
 * Mutable holder of one height, set and read directly through its field.
 */
package app.layout.layered;

/** An entry with a height, which the descending height comparator orders by. */
final class HeightEntry {
  double height;
}
