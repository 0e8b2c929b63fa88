/*
 * Numbers nodes in topological order: keysOf gets the ordered list from the graph library, and
 * sort writes each listed node's place in that list into the map, counting up from 0.
 */
package app.metrics;

import app.graph.DataHolder;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import graph.algo.GraphSorting;

/**
 * Numbers the nodes of an acyclic directed graph in topological order.
 */
public final class Sorter {
  private Sorter() {
  }

  /**
   * Returns the nodes of the graph so that every edge runs from an earlier to a later node; nodes
   * on a cycle are left out.
   */
  public static NodeList keysOf(DataHolder graph) {
    return GraphSorting.topologicalSort(graph);
  }

  /** Writes the position of every node of the list, 0 for the first, into positions. */
  public static void sort(NodeList keys, NodeBoolMap positions) {
    int position = 0;
    for (NodeCursor nc = keys.cursor(); nc.ok(); nc.next()) {
      // For the list [c, a, b] this writes c=0, a=1, b=2; nodes not in the list keep whatever the
      // map held.
      positions.setInt(nc.node(), position++);
    }
  }
}
