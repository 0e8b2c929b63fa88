/*
 * Paints nothing and reports empty bounds.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The drawable of {@link Bender#DEFAULT_BENDER}: it paints nothing and its bounds are empty.
 */
class SimplePathIterator implements PathIterator2 {
  public void paint(Graphics2D g) {
  }

  public Rectangle getBounds() {
    // A new rectangle on each call, so a caller may change it.
    return new Rectangle();
  }
}
