package app.view;

import app.graph.Node;

/**
 * Decides whether a node of a graph is accepted; {@link NodeFilter} asks it for each candidate.
 */
interface NodeAcceptor {
  /** Tells whether the node of the graph is accepted. */
  boolean accept(Graph graph, Node node);
}
