package app.layout.layered;

import app.graph.Node;
import app.layout.LayoutGraph;

/**
 * Gives the horizontal distance that node placement must keep between two neighbouring nodes of a
 * layer.
 */
interface SeparationProvider {
  /**
   * Returns the distance needed between the right side of fromNode and the left side of toNode;
   * either may be null at the ends of a layer.
   */
  double computeSeparation(LayoutGraph graph, LayoutHelper helper, LayoutData data, Node fromNode,
      Node toNode);

  /** Called before the nodes are placed. */
  void onStart(LayoutGraph graph, Layers layers, LayoutData data);

  /** Called after the nodes are placed. */
  void onEnd(LayoutGraph graph, Layers layers, LayoutData data);
}
