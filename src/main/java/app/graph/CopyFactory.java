package app.graph;

import java.util.Map;

/**
 * Creates the copies of nodes, edges and graphs when a graph is copied.
 */
public interface CopyFactory {
  /** Creates the copy of the node in the target graph. */
  Node copyNode(DataHolder target, Node node);

  /** Creates the copy of the edge between the copied end nodes in the target graph. */
  Edge copyEdge(DataHolder target, Node source, Node targetNode, Edge edge);

  /** Creates an empty graph of the kind this factory copies into. */
  DataHolder createGraph();

  /** Called before the elements are copied from the source to the target graph. */
  void prepareCopy(DataHolder source, DataHolder target);

  /** Called after the elements are copied; the maps take each original to its copy. */
  void copyEdgeData(DataHolder source, DataHolder target, Map nodeMap, Map edgeMap);
}
