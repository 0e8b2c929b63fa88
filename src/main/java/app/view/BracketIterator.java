/*
 * Binds a bracket to one rectangle so that it can be painted as a view drawable; paint and
 * getBounds both hand that rectangle back to the bracket on every call.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The drawable of a bracket beside a rectangle.
 */
class BracketIterator implements PathIterator2 {
  private final AbstractBracket shape;
  private final Rectangle2D rect;

  BracketIterator(AbstractBracket shape, Rectangle2D rect) {
    this.shape = shape;
    this.rect = rect;
  }

  public void paint(Graphics2D g) {
    shape.paint(g, rect);
  }

  public Rectangle getBounds() {
    return shape.computeBounds(rect);
  }
}
