/*
 * Fits a graph's nodes into a rectangle in two steps. A BoundsCompactor run over a LayoutResult
 * first pulls the nodes together, and the result is written back to the graph. The whole drawing
 * is then translated just enough to lie inside the rectangle.
 */
package app.layout.placement;

import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import app.layout.force.BoundsCompactor;
import app.layout.force.LayoutResult;
import java.awt.geom.Rectangle2D;

/**
 * Fits the nodes of a graph into a box.
 */
public final class GraphFitter {
  private GraphFitter() {
  }

  /**
   * Fits the visible nodes of the graph into the box at (x, y) of the given size: the stage that
   * keeps the nodes of a force layout in a rectangle draws their centers together until their
   * boxes fit around the common center, and the nodes are then shifted as a whole, as little as
   * needed, until their boxes lie in the box. A node larger than the box leaves the nodes as they
   * are.
   */
  public static void fitInto(LayoutGraph graph, double x, double y, double width, double height) {
    // An empty graph has no bounding box to measure or move, so nothing is done.
    if (graph.nodeCount() == 0) {
      return;
    }
    final Rectangle2D.Double bounds = new Rectangle2D.Double(x, y, width, height);
    final LayoutResult result = new LayoutResult(graph);
    new BoundsCompactor(bounds).apply(null, result);
    // The compacted positions must reach the graph before measuring, because the bounding box
    // below is read from the graph itself.
    result.writeBack(graph);
    result.finish();
    final Rectangle2D box = GraphBounds.getBoundingBox(graph, graph.nodes());
    // If the drawing is still wider or taller than the box, no shift could make it fit, so the
    // nodes stay where the compactor put them.
    if (box.getWidth() <= width && box.getHeight() <= height) {
      GraphBounds.moveNodes(graph, graph.nodes(), shift(box.getMinX(), box.getMaxX(), x, x + width),
          shift(box.getMinY(), box.getMaxY(), y, y + height));
    }
  }

  /** Returns how far the span [min, max] must move to lie in [low, high]. */
  private static double shift(double min, double max, double low, double high) {
    // A span starting below low moves up by the difference; otherwise it moves down only if it
    // ends past high. For example, span [5, 12] in [0, 10] gives min(0, -2) = -2.
    return min < low ? low - min : Math.min(0, high - max);
  }
}
