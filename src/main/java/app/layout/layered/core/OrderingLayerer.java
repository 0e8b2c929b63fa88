/*
 * Places the flagged nodes that have no layer yet during a layering pass. It walks the graph's
 * nodes in order and asks the consecutive layerer for each node's layer index. An index before the
 * first layer or just past the last creates a new layer of type 0 there first. Each node is then
 * added to that layer.
 */
package app.layout.layered.core;

import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.layered.ConsecutiveLayerer;
import app.layout.layered.LayeredLayouter;
import app.layout.layered.LayoutData;
import app.layout.layered.LayoutStage;
import app.layout.layered.Layers;

/**
 * Adds the nodes flagged under {@link LayeredLayouter#PARTIAL_NODES} that are in no layer yet to
 * the given layers, in the graph's node order, each where its layerer puts it; a node that goes
 * before the first layer or after the last gets a new layer of its own there. Without flags it
 * does nothing.
 */
public class OrderingLayerer implements LayoutStage {
  private final ConsecutiveLayerer layerer;

  /** Creates the stage of the given layerer. */
  public OrderingLayerer(ConsecutiveLayerer layerer) {
    this.layerer = layerer;
  }

  public void apply(LayoutGraph graph, Layers layers, LayoutData data) {
    final DataMap partial = graph.getDataMap(LayeredLayouter.PARTIAL_NODES);
    if (partial == null) {
      return;
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node node = nc.node();
      // A layer below 0 in the node data means the node has no layer yet; flagged nodes that
      // already have one are skipped.
      if (partial.getBool(node) && data.getNodeData(node).getLayer() < 0) {
        int layer = layerer.layerOf(node, data);
        // If there are three layers, 3 appends a new layer at index 3, and -2 is clamped to 0,
        // inserting a layer at the front that pushes the others down by one.
        if (layer < 0 || layer == layers.size()) {
          layer = Math.max(layer, 0);
          layers.insert((byte) 0, layer);
        }
        layers.layerAt(layer).addNode(node);
      }
    }
  }
}
