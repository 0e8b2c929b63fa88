/*
 * Turns a side index and a position along that side into a point relative to the node's centre,
 * using the node's current size from the graph.
 */
package app.layout.layered;

import app.geom.Point;
import app.graph.Node;
import app.layout.LayoutGraph;

/**
 * A node as the self-loops at it see it: its sides (north 0, east 1, south 2, west 3, clockwise)
 * and the grid that the loops keep.
 */
final class NodeView {
  private final Node node;

  private final LayoutGraph graph;

  /** The grid that the distances between the loop ends at a side keep. */
  final GridSupport grid;

  NodeView(Node node, LayoutGraph graph, GridSupport grid) {
    this.node = node;
    this.graph = graph;
    this.grid = grid;
  }

  /** Returns the length of the side: the width of the node for north and south, else its height. */
  double getLength(int side) {
    // Even indices are north and south, so sides 0 and 2 give the width and sides 1 and 3 the
    // height.
    return side % 2 == 0 ? graph.getWidth(node) : graph.getHeight(node);
  }

  /**
   * Returns the point, relative to the node's centre, that lies on the side at the position
   * (measured clockwise from the side's counter-clockwise end) and the offset outside the node.
   */
  Point toPoint(int side, double position, double offset) {
    // Half sizes are used because the points are relative to the centre.
    final double w = 0.5 * graph.getWidth(node);
    final double h = 0.5 * graph.getHeight(node);
    // Each side is walked clockwise, with position 0 at its counter-clockwise corner, and the
    // offset pushes the point outward. For example, a node 20 wide and 10 high, with side 1,
    // position 4 and offset 3, gives (13, -1).
    switch (side) {
      case 0:
        return new Point(-w + position, -h - offset);
      case 1:
        return new Point(w + offset, -h + position);
      case 2:
        return new Point(w - position, h + offset);
      // Any index other than 0, 1 or 2 falls here and is treated as west, including indices
      // outside 0..3.
      default:
        return new Point(-w - offset, h - position);
    }
  }
}
