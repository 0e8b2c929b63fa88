/*
 * First-in first-out queue over an ArrayDeque: enqueue adds at the tail, dequeue takes from the
 * head and throws NoSuchElementException when empty, and null elements are rejected with
 * NullPointerException.
 */
package app.graph;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of objects.
 */
public class ObjectQueue {
  private final ArrayDeque elements = new ArrayDeque();

  /** Adds the object at the end of the queue. */
  public void enqueue(Object o) {
    elements.addLast(o);
  }

  /** Removes and returns the object at the front of the queue. */
  public Object dequeue() {
    return elements.removeFirst();
  }

  /** Tells whether the queue holds no object. */
  public boolean isEmpty() {
    return elements.isEmpty();
  }
}
