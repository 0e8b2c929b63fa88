/*
 * Holds a node list that other classes read through a static accessor.
 */
package app.layout.layered;

import app.graph.NodeList;

/** The lost owner of the node index comparator: the list whose order gives the node indices. */
final class NodeIndexer {
  /**
   * Not assigned here, so it stays null until code elsewhere sets it.
   */
  NodeList indices;

  /** Returns the list of the indexer. */
  static NodeList indices(NodeIndexer indexer) {
    return indexer.indices;
  }
}
