package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that draws itself: see {@link DrawableAdapter}, which makes one of a drawable of a
 * {@link GraphView}.
 */
interface Drawable {
  /** Draws this object. */
  void draw(Graphics2D g);

  /** Paints this object. */
  void paint(Graphics2D g);

  /** Returns the bounds of what is drawn. */
  Rectangle getBounds();
}
