/*
 * Gives every graph at most one node type map under TYPE_KEY. getTypeMap fetches that map, or
 * creates and registers a new one; disposeTypeMap unregisters and frees it, so the next getTypeMap
 * starts with a fresh map.
 */
package graph.support;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.NodeBoolMap;

/**
 * The node type map of a graph: it marks the nodes that the layouter itself has added.
 */
public final class NodeTypes {
  /** Type of a node that stands for a bend of a long edge. */
  public static final Object DUMMY = "NodeTypes.DUMMY";

  /** Key under which the type map is registered on the graph. */
  static final Object TYPE_KEY = "NodeTypes.TYPE_KEY";

  private NodeTypes() {
  }

  /**
   * Returns the type map registered on the graph; the first call creates and registers it.
   */
  public static NodeBoolMap getTypeMap(DataHolder graph) {
    final DataMap map = graph.getDataMap(TYPE_KEY);
    // A missing entry, or a map that is not a NodeBoolMap, leads to a new map being made.
    if (map instanceof NodeBoolMap) {
      return (NodeBoolMap) map;
    }
    final NodeBoolMap types = graph.createNodeMap();
    graph.addDataProvider(TYPE_KEY, types);
    return types;
  }

  /** Unregisters and disposes the type map of the graph, if there is one. */
  public static void disposeTypeMap(DataHolder graph) {
    final DataMap map = graph.getDataMap(TYPE_KEY);
    if (map instanceof NodeBoolMap) {
      graph.removeDataProvider(TYPE_KEY);
      graph.disposeNodeMap((NodeBoolMap) map);
    }
  }
}
