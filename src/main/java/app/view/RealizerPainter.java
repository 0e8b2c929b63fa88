package app.view;

import java.awt.Graphics2D;

/**
 * Paints the realizers of a graph one by one; a {@link GraphView} renders its graph through one.
 */
interface RealizerPainter {
  /** Paints the edge realizer. */
  void paint(Graphics2D g, EdgeRealizer edge);

  /** Paints the node realizer. */
  void paint(Graphics2D g, RealizedNode node);
}
