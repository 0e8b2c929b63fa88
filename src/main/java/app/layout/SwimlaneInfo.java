package app.layout;

/**
 * The swimlane key of a node, as OrderOptimizer orders the keys: swimlanes keep the order of
 * their indices, port swimlanes are mixed in where their edges want them.
 */
public interface SwimlaneInfo {
  /** Returns the index of the swimlane in the given order. */
  int getIndex();

  /** Tells whether the swimlane is a port swimlane, whose place the optimizer chooses freely. */
  boolean isPort();

  /** Sets the position the optimizer found for the swimlane. */
  void setOrder(int order);
}
