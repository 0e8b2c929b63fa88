package app.layout.layered;

import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeBoolMap;
import app.layout.EdgeReverser;

/**
 * Helpers of the layering stages.
 */
public final class LayoutTools {
  private LayoutTools() {
  }

  /**
   * Returns the edges that run against the layering, from a higher to a lower layer of the given
   * layer map, as an edge reverser flags them; these are the edges to reverse.
   */
  public static EdgeList route(DataHolder graph, NodeBoolMap layerMap) {
    final CostMap flagged = graph.createEdgeMap();
    new EdgeReverser(layerMap, flagged).start(graph);
    final EdgeList reversed = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (flagged.getBool(ec.edge())) {
        reversed.add(ec.edge());
      }
    }
    graph.disposeEdgeMap(flagged);
    return reversed;
  }
}
