package app.layout.layered;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.DataHolder;

/**
 * Helpers of the layering stages.
 */
public final class LayoutTools {
  private LayoutTools() {
  }

  /**
   * Returns the edges that run against the layering, from a higher to a lower layer of the given
   * layer map; these are the edges to reverse.
   */
  public static EdgeList route(DataHolder graph, DataMap layerMap) {
    final EdgeList reversed = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      if (layerMap.getInt(edge.source()) > layerMap.getInt(edge.target())) {
        reversed.add(edge);
      }
    }
    return reversed;
  }
}
