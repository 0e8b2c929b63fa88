package graph.support;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;

/**
 * Splits edges that span several layers into chains of dummy nodes and joins them again.
 */
interface LongEdgeHandler {
  /** Replaces every edge that spans more than one layer by a dummy chain. */
  void processNodeEdges(LayoutGraph layoutData, NodeBoolMap nodeLayer, NodeBoolMap dummyMap);

  /** Replaces one edge by a dummy chain and returns its last dummy, or null. */
  Node createDummyChain(LayoutGraph layoutData, Edge edge, NodeBoolMap nodeLayer,
      NodeBoolMap dummyMap);

  /** Restores the replaced edges with the paths of their chains and removes the dummies. */
  void propagateConstraints(LayoutGraph layoutData, NodeBoolMap nodeLayer, NodeBoolMap dummyMap);
}
