package app.util.queue;

/**
 * A list of pending nodes, each with an int priority, from which the next node is picked. It holds
 * only the member that its implementation names as its own; nothing calls the list through it.
 */
public interface PendingQueue {
  /** Removes every pending node. */
  void clear();
}
