/*
 * Holds one value that never changes and the next and prev links, which only classes of this
 * package, such as SortedTree, can set.
 */
package app.util;

/** An entry of a {@link SortedTree}: its value and its neighbours. */
public class TreeEntry {
  private final Object value;
  TreeEntry next;
  TreeEntry prev;

  TreeEntry(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  /** The following entry, or null. */
  public TreeEntry next() {
    return next;
  }

  /** The preceding entry, or null. */
  public TreeEntry prev() {
    return prev;
  }
}
