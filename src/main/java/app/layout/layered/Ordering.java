package app.layout.layered;

import app.layout.LayoutGraph;

/**
 * Orders the nodes within each layer of a layered graph.
 */
public interface Ordering {
  /** Reorders the nodes of every layer. */
  void order(LayoutGraph graph, Layers layers, LayoutData data, LayeredGraph layeredGraph);
}
