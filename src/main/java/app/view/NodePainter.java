package app.view;

import java.awt.Graphics2D;

/**
 * Painter of a node realizer: paints the node and hit-tests it.
 */
public interface NodePainter {
  /** Paints the node of the realizer. */
  void paint(RealizedNode node, Graphics2D g);

  /** Tells whether the point lies in the painted node. */
  boolean containsPoint(RealizedNode node, double x, double y);
}
