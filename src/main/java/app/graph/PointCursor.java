/*
 * Defines a cursor that is also an Iterator, with hasNext delegating to ok() so both loop styles
 * share one position. Because next() returns the current element and then advances, a cursor loop
 * and an iterator loop visit the same elements in the same order.
 */
package app.graph;

import java.util.Iterator;

/**
 * Cursor over a sequence of objects. The cursor stands on one element at a time; {@link #ok()}
 * tells whether it stands on one. It is also an {@link Iterator}: {@link #next()} returns the
 * current element and moves on, so both cursor loops and iterator loops work.
 */
public interface PointCursor extends Iterator {
  /** Tells whether the cursor stands on an element. */
  boolean ok();

  /** Returns the element the cursor stands on, or null. */
  Object current();

  /** Returns the current element and moves the cursor to the next one. */
  Object next();

  /** Moves the cursor to the previous element; from behind the end to the last one. */
  void prev();

  /** Moves the cursor to the first element. */
  void toFirst();

  /** Moves the cursor to the last element. */
  void toLast();

  /** Returns the number of elements of the sequence. */
  int size();

  default boolean hasNext() {
    return ok();
  }
}
