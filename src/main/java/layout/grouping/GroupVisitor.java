package layout.grouping;

import app.graph.Node;

/**
 * A visitor for group nodes.
 */
interface GroupVisitor {
  /**
   * Visits a group node.
   * @param node node to be visited
   * @return whether the node is accepted
   */
  boolean visitNode(Node node);

  /**
   * Processes a visited group.
   * @param v node that heads the group
   */
  void processGroup(Node v);
}
