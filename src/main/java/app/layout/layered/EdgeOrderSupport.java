/*
 * Gives the edge comparators a shared first step: compare edges by the layer each leads into, and
 * defer to the given comparator on a tie.
 */
package app.layout.layered;

import app.graph.Edge;
import app.util.Comparisons;
import java.util.Comparator;

/**
 * The layer step of the edge comparators.
 */
final class EdgeOrderSupport {
  private EdgeOrderSupport() {
  }

  /**
   * Orders two edges by the layer they lead into, then by the layer comparator. An edge into a node
   * that has no layer index (a negative entry) lies in the layer of its source.
   */
  static int compareByLayer(Edge e1, Edge e2, Comparator layerComparator, int[] layerIndex,
      LayoutData data) {
    final int result = Comparisons.compare(layerOf(e1, layerIndex, data), layerOf(e2, layerIndex, data));
    return result != 0 ? result : layerComparator.compare(e1, e2);
  }

  private static int layerOf(Edge edge, int[] layerIndex, LayoutData data) {
    final int layer = layerIndex[edge.target().index()];
    // Example: an edge into a node whose entry is -1, with its source in layer 2, counts as layer
    // 2, so it ties with an edge into layer 2 and the layer comparator decides.
    return layer >= 0 ? layer : data.getNodeData(edge.source()).getLayer();
  }
}
