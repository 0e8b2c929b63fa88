package app.layout.layered;

import app.layout.LayoutGraph;

/**
 * Orders the edges at the nodes of a layered graph.
 */
public interface OrderingStrategy {
  /** Orders the edges at every node of the layers. */
  void orderGraph(LayoutGraph graph, Layers layers, LayoutData data, LayeredGraph layeredGraph);
}
