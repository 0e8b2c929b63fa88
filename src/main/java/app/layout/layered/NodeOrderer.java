/*
 * Holds layout data that a static accessor hands out.
 */
package app.layout.layered;

/** The lost owner of the target depth comparator (NodeOrderComparator3): its layered data. */
final class NodeOrderer {
  /**
   * Not assigned here, so it stays null until code elsewhere sets it.
   */
  LayoutData data;

  /** Returns the layered data of the orderer. */
  static LayoutData getLayoutData(NodeOrderer orderer) {
    return orderer.data;
  }
}
