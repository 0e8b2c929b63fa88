/*
 * Widens the bounding box of a group's members by the margin on every side, for use by a grouping
 * step.
 */
package app.layout.compact;

import app.graph.Node;
import app.graph.NodeList;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import java.awt.geom.Rectangle2D;
import layout.grouping.BoundsProvider;

/**
 * Gives a group node the box around its content, grown by a margin on each side.
 */
final class FallbackBoundsProvider implements BoundsProvider {
  private final double size;

  FallbackBoundsProvider(double size) {
    this.size = size;
  }

  public Rectangle2D boundsOf(LayoutGraph graph, Node parent, NodeList group) {
    final Rectangle2D box = GraphBounds.getBoundingBox(graph, group.cursor());
    // A margin of 5 turns a 100 by 40 box at (0, 0) into a 110 by 50 box at (-5, -5).
    box.setFrame(box.getX() - size, box.getY() - size, box.getWidth() + 2 * size,
        box.getHeight() + 2 * size);
    return box;
  }
}
