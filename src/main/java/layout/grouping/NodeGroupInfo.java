package layout.grouping;

import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;

/**
 * Stores grouping information associated with one node.
 */
final class NodeGroupInfo {
  /**
   * Node itself
   */
  Node node;

  /**
   * list of the group elements of this node.
   */
  NodeList group;

  /**
   * list of incoming edges
   */
  EdgeList inEdges;

  /**
   * list of outgoing edges
   */
  EdgeList outEdges;

  /**
   * Create from a node and the related NodeList
   * @param n node to be mapped
   * @param g the group elements of the node
   */
  NodeGroupInfo(Node n, NodeList g) {
    // The edge lists are not set here and stay null until assigned.
    node = n;
    group = g;
  }
}
