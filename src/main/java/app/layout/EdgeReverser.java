package app.layout;

import app.algo.GraphWalker;
import app.graph.Edge;
import app.graph.CostMap;
import app.graph.Node;
import app.graph.NodeBoolMap;

/**
 * Marks each visited edge whose source has a greater layer id than its target
 * as reversed.
 */
public class EdgeReverser extends GraphWalker {

  private final NodeBoolMap layerId;
  private final CostMap reversedEdges;

  public EdgeReverser(final NodeBoolMap layerId, final CostMap reversedEdges) {
    this.layerId = layerId;
    this.reversedEdges = reversedEdges;
  }

  /**
   * Only edges pointing from a higher to a lower layer id are flagged. Equal ids are not flagged,
   * and no flag is reset to false here.
   */
  protected void visitEdge(Edge e, Node newCurrent, boolean backward) {
    if (layerId.getInt(e.source()) > layerId.getInt(e.target())) {
      reversedEdges.setBool(e, true);
    }
  }

}
