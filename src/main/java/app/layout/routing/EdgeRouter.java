/*
 * Wraps the OrthogonalEdgeRouter as a Layouter. Each doLayout call creates a fresh router, hands
 * it the key of the edge map that selects the edges, and runs it on the graph.
 */
package app.layout.routing;

import app.layout.LayoutGraph;
import app.layout.Layouter;
import layout.orthogonal.OrthogonalEdgeRouter;

/**
 * Routes the edges that the edge map under the selected-edges key marks as chains of horizontal
 * and vertical segments around the nodes; the nodes and the other edges stay as they are.
 */
public class EdgeRouter implements Layouter {
  /**
   * Defaults to the shared key in RoutingKeys. A new key set here applies only to later doLayout
   * calls, because each call builds its router anew.
   */
  private Object selectedEdgesKey = RoutingKeys.SELECTED_EDGES_KEY;

  /** Sets the key of the edge map that marks the edges to route. */
  public void setSelectedEdgesKey(Object key) {
    selectedEdgesKey = key;
  }

  /** Tells whether the edges can be routed; every graph can. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Routes the marked edges; without a map under the key no edge is routed. */
  public void doLayout(LayoutGraph graph) {
    final OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setDataKey(selectedEdgesKey);
    router.setMode((byte) 2);
    router.doLayout(graph);
  }
}
