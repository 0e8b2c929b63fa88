package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;

/**
 * The layout data of a layered graph: the data of every node and of every edge.
 */
public interface LayoutData {
  /** Returns the data of the node. */
  IncrementalContext getNodeData(Node node);

  /** Returns the data of the edge. */
  EdgeInfo getEdgeData(Edge edge);
}
