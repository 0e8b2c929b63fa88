/*
 * Keeps values in a doubly linked chain that starts at first, in ascending compareTo order. add
 * finds the place with a linear floor scan, and link splices the new entry between its neighbours,
 * updating first when the entry lands at the front. insertAfter and removeRange change the chain
 * directly, so the order then rests with the caller.
 */
package app.util;

/**
 * An ordered sequence of comparable values. {@link #floor(Object)} finds a value's place, and a
 * caller that knows the place inserts after an entry or removes a run of entries itself; it must
 * keep the order.
 */
public class SortedTree {
  private TreeEntry first;

  /** Adds the value after the last entry not after it and returns its entry. */
  public TreeEntry add(Object value) {
    final TreeEntry floor = floor(value);
    final TreeEntry entry = new TreeEntry(value);
    entry.prev = floor;
    // With no floor the entry goes in front of the current first, which also covers the empty
    // tree.
    entry.next = floor != null ? floor.next : first;
    link(entry);
    return entry;
  }

  /** Returns the last entry whose value is not after the value, or null. */
  public TreeEntry floor(Object value) {
    TreeEntry result = null;
    // The scan stops at the first greater value, so among equal values the last one is returned:
    // with 1, 3, 3, 5 and value 3 it is the second 3. Every value must be Comparable to the
    // argument.
    for (TreeEntry e = first; e != null && ((Comparable) e.getValue()).compareTo(value) <= 0; e = e.next) {
      result = e;
    }
    return result;
  }

  /** Inserts the value right after the entry and returns its entry. */
  public TreeEntry insertAfter(TreeEntry entry, Object value) {
    final TreeEntry inserted = new TreeEntry(value);
    inserted.prev = entry;
    inserted.next = entry.next;
    link(inserted);
    return inserted;
  }

  /** Removes the entries from the first to the second, both included. */
  public void removeRange(TreeEntry from, TreeEntry to) {
    // from must not come after to; the entries between them drop out because their outer
    // neighbours are linked to each other.
    if (from.prev != null) {
      from.prev.next = to.next;
    } else {
      first = to.next;
    }
    if (to.next != null) {
      to.next.prev = from.prev;
    }
  }

  private void link(TreeEntry entry) {
    if (entry.prev != null) {
      entry.prev.next = entry;
    } else {
      first = entry;
    }
    if (entry.next != null) {
      entry.next.prev = entry;
    }
  }
}
