/*
 * Draws a circle of the bender's clearance around a fixed source point, but only while the
 * bender's matching objects are not empty. paint and getBounds each rebuild the circle from the
 * bender's current state, so they agree only while that state does not change between the two
 * calls.
 */
package app.view;

import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * The drawable of a {@link MovingObjectBender}: while its last collision test found objects, a
 * circle of the bender's clearance around the source point; otherwise nothing.
 */
class MovingObjectPathIterator implements PathIterator2 {
  private final MovingObjectBender bender;
  private final Point src;

  MovingObjectPathIterator(MovingObjectBender bender, Point src) {
    this.bender = bender;
    this.src = src;
  }

  public void paint(Graphics2D g) {
    final Ellipse2D circle = circle();
    if (circle != null) {
      g.draw(circle);
    }
  }

  public Rectangle getBounds() {
    final Ellipse2D circle = circle();
    // An empty rectangle stands for nothing painted.
    return circle == null ? new Rectangle() : circle.getBounds();
  }

  /** Returns the circle of the clearance around the source point, or null while none was found. */
  private Ellipse2D circle() {
    if (MovingObjectBender.getMatchingObjects(bender).isEmpty()) {
      return null;
    }
    final double c = bender.getClearance();
    // With the source point at (10, 20) and clearance 5, the circle's box starts at (5, 15) and is
    // 10 by 10.
    return new Ellipse2D.Double(src.x - c, src.y - c, 2 * c, 2 * c);
  }
}
