/*
 * Static helpers for drawables; the connector is drawn with whatever colour and stroke the
 * graphics holds.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Drawing helpers of the drawables.
 */
final class DrawUtil {
  private DrawUtil() {
  }

  /** Draws the connector from (x1, y1) to (x2, y2): a straight line in the current stroke. */
  static void drawConnector(Graphics2D g, double x1, double y1, double x2, double y2) {
    g.draw(new Line2D.Double(x1, y1, x2, y2));
  }
}
