/*
 * Reads each neighbour's layer from the layout data and looks at successors only when no
 * predecessor lies in a layer.
 */
package app.layout.layered;

import app.graph.EdgeCursor;
import app.graph.Node;

/**
 * Finds the layer of a node that joins layers already filled: the layer right after the last
 * layer of its predecessors, else the layer right before the first layer of its successors, else
 * the first layer. Only neighbours that lie in a layer count.
 */
public class ConsecutiveLayerer {
  /**
   * Returns the layer index for the node, read from the layer indices of its neighbours' data; -1
   * stands for a new layer before the first one, and the number of layers for one after the last.
   */
  public int layerOf(Node node, LayoutData data) {
    int last = -1;
    for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
      // Because last starts at -1, predecessors with a negative layer never raise it. Example:
      // predecessors in layers 2 and 5 give layer 6.
      last = Math.max(last, data.getNodeData(ec.edge().source()).getLayer());
    }
    if (last >= 0) {
      return last + 1;
    }
    int first = Integer.MAX_VALUE;
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      final int layer = data.getNodeData(ec.edge().target()).getLayer();
      if (layer >= 0) {
        first = Math.min(first, layer);
      }
    }
    // Example: successors in layers 3 and 1 give 0; a successor in layer 0 gives -1; no layered
    // neighbour gives 0.
    return first < Integer.MAX_VALUE ? first - 1 : 0;
  }
}
