/*
 * Wraps a map-based layerer as a layout stage. The layerer writes a layer number for each node
 * into a temporary node map and reports the edges to reverse. The stage appends that many new
 * layers after those already in result. It then files each node into the layer at its offset
 * number and reverses the reported edges. The map is always disposed, even if a step throws.
 */
package app.layout.layered.core;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;
import app.layout.layered.LayeredGraph;
import app.layout.layered.LayoutData;
import app.layout.layered.LayoutStage;
import app.layout.layered.Layers;
import graph.support.LayerOrdering;

/**
 * Runs a layerer that writes layer numbers into a node map as a layering stage: the layers it
 * finds are appended to the given layers and the edges it reports are reversed in the graph, and
 * marked reversed in the data where these are a layered graph.
 */
public class StageAdapter implements LayoutStage {
  private final LayerOrdering layerer;

  /** Creates the stage of the given layerer. */
  public StageAdapter(LayerOrdering layerer) {
    this.layerer = layerer;
  }

  /**
   * Appends one layer of type 0 per layer number to result, puts every node into the layer of
   * its number and reverses the edges that run from a higher to a lower layer.
   */
  public void apply(LayoutGraph graph, Layers result, LayoutData data) {
    final NodeBoolMap layerMap = graph.createNodeMap();
    try {
      final EdgeList reversed = new EdgeList();
      // the layers take the nodes in the graph's order, which hiding in the layerer may change
      final Node[] nodes = graph.getNodeArray();
      // Returns the layer count; every number written to layerMap must lie in 0..count-1, or
      // layerAt gets an index outside the new layers.
      final int count = layerer.layerOf(graph, layerMap, reversed);
      // The numbers are offset by the old size, so with two existing layers and count 3, node
      // numbers 0..2 land in layers 2..4.
      final int first = result.size();
      for (int i = 0; i < count; i++) {
        result.insert((byte) 0, first + i);
      }
      for (int i = 0; i < nodes.length; i++) {
        result.layerAt(first + layerMap.getInt(nodes[i])).addNode(nodes[i]);
      }
      for (EdgeCursor ec = reversed.cursor(); ec.ok(); ec.next()) {
        // A LayeredGraph reverses the edge itself so it can record the reversal; otherwise the
        // graph edge is reversed directly.
        if (data instanceof LayeredGraph) {
          ((LayeredGraph) data).reverseEdge(ec.edge());
        } else {
          graph.reverseEdge(ec.edge());
        }
      }
    } finally {
      graph.disposeNodeMap(layerMap);
    }
  }
}
