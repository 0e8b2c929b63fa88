package app.layout.force;

/**
 * Decides which nodes take part in the force computation and which pairs of nodes are linked.
 */
public interface NodeFilter {
  /** Tells whether the node is left out: it is neither moved nor pushes other nodes. */
  boolean isIgnored(NodeData node);

  /** Tells whether the first node is linked to the second. */
  boolean isLinked(NodeData first, NodeData second);
}
