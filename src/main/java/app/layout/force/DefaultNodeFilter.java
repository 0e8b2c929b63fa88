/*
 * Decides which nodes the integrator leaves out and which pairs of nodes count as linked.
 */
package app.layout.force;

/**
 * Leaves out the dummy nodes and links a node to each node that one of its outgoing edges
 * reaches.
 */
class DefaultNodeFilter implements NodeFilter {
  public boolean isIgnored(NodeData node) {
    return node.isDummy();
  }

  public boolean isLinked(NodeData first, NodeData second) {
    // Only an edge from first to second counts, so the relation is not symmetric when the edge is
    // directed one way.
    return first.getNode().getEdgeTo(second.getNode()) != null;
  }
}
