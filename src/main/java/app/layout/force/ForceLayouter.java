package app.layout.force;

/**
 * A force layouter that keeps force data for the nodes of the graph it lays out.
 */
public interface ForceLayouter {
  /**
   * Returns the force data of the node, or of the node that stands for the object in the graph
   * being laid out; null when there is none.
   */
  NodeData getNodeData(Object node);
}
