/*
 * Edge cursor that is also an Iterable: iterator() returns the cursor itself, so a for-each loop
 * moves the cursor forward.
 */
package app.graph;

import java.util.Iterator;

/**
 * Cursor over a sequence of edges. It can also be used in a for-each loop, which walks the
 * remaining edges.
 */
public interface EdgeCursor extends PointCursor, Iterable<Edge> {
  /** Returns the edge the cursor stands on. */
  Edge edge();

  Edge current();

  default Iterator<Edge> iterator() {
    return this;
  }
}
