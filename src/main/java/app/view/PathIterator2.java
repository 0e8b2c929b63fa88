package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something a {@link GraphView} paints on top of its graph, in world coordinates: a drawable.
 */
public interface PathIterator2 {
  /** Paints on the context, which the view has set up in world coordinates. */
  void paint(Graphics2D g);

  /** Returns the bounds of what is painted, in world coordinates. */
  Rectangle getBounds();
}
