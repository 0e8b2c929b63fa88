package app.util.queue;

import app.graph.Node;

/**
 * A list of pending nodes, each with an int priority, from which the next node is picked.
 */
public interface PendingQueue {
  /** Tells whether no node is pending. */
  boolean isEmpty();

  /** Tells whether the node is pending. */
  boolean isPending(Node node);

  /** Adds the node to the pending nodes with the priority. */
  void push(Node node, int priority);

  /** Returns the next node without removing it, or null when none is pending. */
  Node pop();

  /** Removes the next node and returns it. */
  Node take();

  /** Gives a pending node a new priority. */
  void updatePriority(Node node, int priority);

  /** Removes every pending node and its priority. */
  void reset();

  /** Removes every pending node. */
  void clear();
}
