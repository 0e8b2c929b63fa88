package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something a view paints: prepared on a graphics context, then painted within its bounds.
 */
interface Paintable {
  /** Sets up what painting on the context needs. */
  void prepare(Graphics2D g);

  /** Paints on the context. */
  void paint(Graphics2D g);

  /** Returns the bounds of what is painted. */
  Rectangle getBounds();
}
