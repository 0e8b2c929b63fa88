/*
 * Each call to apply creates a fresh node map, writes a factor of 1 for every node currently in
 * the graph, and registers that map under the cool-down key, so every run starts from factor 1
 * again.
 */
package app.layout.force;

import app.graph.NodeBoolMap;
import app.graph.NodeCursor;

/**
 * The per-node part of the cool-down: before the iterations it maps every node to a cool-down
 * factor of 1 in a new node map, registered under {@link CoolDown#DP_KEY_COOL_DOWN_FACTOR}. Each
 * move of a node is shortened by its factor.
 */
class NodeSpeedListener implements LayoutListener {
  public void apply(LayoutContext context, LayoutResult result) {
    final app.layout.LayoutGraph graph = result.getGraph();
    final NodeBoolMap factors = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      factors.setDouble(nc.node(), 1);
    }
    graph.addDataProvider(CoolDown.DP_KEY_COOL_DOWN_FACTOR, factors);
  }
}
