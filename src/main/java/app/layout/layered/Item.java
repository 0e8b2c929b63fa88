/*
 * Mutable holder of one priority, read directly through its field.
 */
package app.layout.layered;

/** An item of an item set, with the priority that the item comparator orders by. */
final class Item {
  int priority;
}
