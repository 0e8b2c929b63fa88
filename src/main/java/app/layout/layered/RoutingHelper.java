/*
 * Both methods always report zero room. computeEdgeOffsets clears both entries, and
 * computePortOffset calls it and returns an empty size whatever the mode, side and flags are.
 */
package app.layout.layered;

import app.geom.Size;
import app.graph.Edge;
import app.layout.LayoutGraph;

/**
 * The room that the ports and labels of a same-layer edge take beside its path, above (index 0)
 * and below (index 1) it. The layered layouter puts every port at the centre of its node and
 * places no labels, so its edges take none.
 */
class RoutingHelper {
  /** Fills offsets with the room above and below the path of the edge. */
  void computeEdgeOffsets(LayoutGraph graph, Edge edge, byte mode, double[] offsets,
      boolean outer, boolean leftToRight, LayoutData data) {
    // offsets must hold at least two entries. Both are written, so stale values in an array the
    // caller reuses are overwritten.
    offsets[0] = 0;
    offsets[1] = 0;
  }

  /**
   * Fills offsets with the room above and below the port of the edge at the side of a node, and
   * returns the size of that port.
   */
  Size computePortOffset(LayoutGraph graph, Edge edge, byte mode, double[] offsets,
      boolean outer, boolean atSource, byte side, LayoutData data) {
    // atSource is passed where computeEdgeOffsets expects leftToRight; since both offsets are
    // cleared, it has no effect.
    computeEdgeOffsets(graph, edge, mode, offsets, outer, atSource, data);
    return new Size(0, 0);
  }
}
