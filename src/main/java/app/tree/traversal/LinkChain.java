/*
 * Tracks only the two end links of a chain whose links point to each other through prev and next.
 * Attaching writes into whichever slot of the current end is free, so the chain can grow from
 * either side.
 */
package app.tree.traversal;

/**
 * A chain of links given by its two end links. Attaching a link at an end connects the end's free
 * neighbor slot to it and makes it the new end.
 */
class LinkChain {
  private Link first;
  private Link last;

  /** True if the chain holds no link. */
  boolean isEmpty() {
    return first == null;
  }

  /** The link at the front end. */
  Link first() {
    return first;
  }

  /** The link at the back end. */
  Link last() {
    return last;
  }

  /** Connects the front end to link, which becomes the front end. */
  void attachFirst(Link link) {
    if (first == null) {
      first = last = link;
      return;
    }
    // Example: a single link L has both slots empty, so attachFirst(M) sets L.prev to M, and a
    // following attachLast(N) sets L.next to N.
    if (first.prev == null) {
      first.prev = link;
    } else {
      first.next = link;
    }
    first = link;
  }

  /** Connects the back end to link, which becomes the back end. */
  void attachLast(Link link) {
    if (last == null) {
      first = last = link;
      return;
    }
    if (last.next == null) {
      last.next = link;
    } else {
      last.prev = link;
    }
    last = link;
  }

  /** Forgets both ends; the links keep their neighbors. */
  void clear() {
    first = null;
    last = null;
  }
}
