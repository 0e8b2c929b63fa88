package app.layout.force;

import app.graph.Edge;
import app.graph.Node;

/**
 * Maps the objects of a caller to the nodes and edges of the graph that a tracked staged
 * layouter currently lays out.
 */
public abstract class AbstractGraphAdapter {
  /** The layouter whose current graph is mapped. */
  protected StagedLayouter tracker;

  /** Returns the node that stands for the object in the current graph, or null. */
  public abstract Node toNode(Object node);

  /** Returns the edge that stands for the object in the current graph, or null. */
  public abstract Edge toEdge(Object edge);
}
