/*
 * Holds one element of a PointList and the next and pred links that only PointList rewires.
 * setInfo replaces the element without moving the cell, and a removed cell keeps its links, so a
 * cursor on it can still step on.
 */
package app.graph;

/**
 * A cell of a {@link PointList}: it holds one element and links to its neighbour cells. A cell
 * stays the same object while the list is sorted, so callers can keep it as a handle to the
 * element's place.
 */
public final class NodeCursor2 {
  Object info;
  NodeCursor2 next;
  NodeCursor2 pred;

  NodeCursor2(Object info) {
    this.info = info;
  }

  /** Returns the element of this cell. */
  public Object getInfo() {
    return info;
  }

  /** Replaces the element of this cell. */
  public void setInfo(Object info) {
    this.info = info;
  }

  /** Returns the following cell, or null at the end of the list. */
  public NodeCursor2 next() {
    return next;
  }

  /** Returns the preceding cell, or null at the start of the list. */
  public NodeCursor2 pred() {
    return pred;
  }
}
