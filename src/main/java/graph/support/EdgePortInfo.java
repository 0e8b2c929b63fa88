/*
 * Looks up an edge's source and target port constraints on the graph and falls back to one shared
 * any-side constraint, so the getters never return null.
 */
package graph.support;

import app.graph.Edge;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;

/**
 * Owner of PortSideComparator, whose file is lost: it gives the port constraints of the edges of
 * a graph, any side where none is registered.
 */
class EdgePortInfo {
  /**
   * Created once and shared by every instance and every edge.
   */
  private static final LayoutInfo ANY_SIDE = LayoutInfo.create((byte) 0);

  private final LayoutGraph graph;

  EdgePortInfo(LayoutGraph graph) {
    this.graph = graph;
  }

  LayoutInfo getSourceInfo(Edge edge) {
    final LayoutInfo info = LayoutInfo.getSourcePortInfo(graph, edge);
    return info != null ? info : ANY_SIDE;
  }

  LayoutInfo getTargetInfo(Edge edge) {
    final LayoutInfo info = LayoutInfo.getTargetPortInfo(graph, edge);
    return info != null ? info : ANY_SIDE;
  }
}
