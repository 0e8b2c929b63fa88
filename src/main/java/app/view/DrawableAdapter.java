package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Adapter to use a generic drawable as a Drawable.
 */
class DrawableAdapter implements Drawable {
  private final PathIterator2 drawable;

  /**
   * Create a new graphics adapter for the generic drawable.
   * @param aDrawable the drawable to adapt
   */
  DrawableAdapter(PathIterator2 aDrawable) {
    drawable = aDrawable;
  }

  /**
   * Draw this object to the given graphics drawContext.
   * @param g the drawContext to use for rendering
   */
  public void draw(Graphics2D g) {
    // draw and paint both delegate to the same paint call, so both render the same way.
    drawable.paint(g);
  }

  /**
   * Paint this object to the given graphics drawContext.
   * @param g the drawContext to use for rendering
   */
  public void paint(Graphics2D g) {
    drawable.paint(g);
  }

  /**
   * Access the bounding rectangle of this drawable.
   * @return the bounding box of the drawable
   */
  public Rectangle getBounds() {
    // Bounds come straight from the wrapped drawable; for LineSegmentPainter they include its 5
    // pixel margin.
    return drawable.getBounds();
  }
}//class DrawableAdapter
