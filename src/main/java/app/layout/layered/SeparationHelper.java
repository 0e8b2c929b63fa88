/*
 * Two static helpers that read positions straight from the layout graph. One compares the vertical
 * spans of two node layouts; the other scans a node's in- or out-edges for the extreme x of the
 * end that touches the node.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.NodeLayout;

/**
 * Geometry of two neighbouring nodes that the separation of a layer rests on.
 */
final class SeparationHelper {
  private SeparationHelper() {
  }

  /**
   * Tells whether the vertical extents of the two nodes overlap. When strict, extents that only
   * touch do not count as overlapping.
   */
  static boolean isOverlapping(LayoutGraph graph, LayoutData data, Node node1, Node node2,
      boolean strict) {
    final NodeLayout l1 = graph.getNodeLayout(node1);
    final NodeLayout l2 = graph.getNodeLayout(node2);
    // The spans overlap when the later top lies above the earlier bottom. For example, spans 0 to
    // 10 and 10 to 20 give top 10 and bottom 10, which overlap only when not strict.
    final double top = Math.max(l1.getY(), l2.getY());
    final double bottom = Math.min(l1.getY() + l1.getHeight(), l2.getY() + l2.getHeight());
    return strict ? top < bottom : top <= bottom;
  }

  /**
   * Returns the horizontal offset from the node's centre at which its edges meet its top side
   * (the ends of its incoming edges) or its bottom side (the starts of its outgoing edges): the
   * leftmost one if leftmost is set, else the rightmost one; 0 if there is no such edge.
   */
  static double getEdgeOffset(Node node, LayoutGraph graph, boolean top, LayoutData data,
      boolean leftmost) {
    // found lets the first edge set the offset whatever its sign; a search that started from 0
    // would return 0 for a leftmost scan over only positive x values.
    boolean found = false;
    double offset = 0;
    for (EdgeCursor ec = top ? node.inEdges() : node.outEdges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      // Incoming edges are read at their target point and outgoing edges at their source point,
      // the ends that touch this node.
      final double x = top ? graph.getTargetPoint(edge).getX() : graph.getSourcePoint(edge).getX();
      if (!found || (leftmost ? x < offset : x > offset)) {
        offset = x;
        found = true;
      }
    }
    return offset;
  }
}
