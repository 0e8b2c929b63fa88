/*
 * Copies each edge's selected state from a graph into a new edge map.
 */
package app.view;

import app.graph.CostMap;
import app.graph.EdgeCursor;
import app.util.GraphFactory;

/** Reads the selection of a view graph. */
public final class Selections {
  private Selections() {
  }

  /** Returns a map that tells for each edge of the graph whether it is selected now. */
  public static CostMap captureSelection(Graph graph) {
    // A snapshot: selecting edges later does not change the map.
    final CostMap selection = GraphFactory.createEdgeMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      selection.setBool(ec.edge(), graph.isSelected(ec.edge()));
    }
    return selection;
  }
}
