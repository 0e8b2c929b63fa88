/*
 * Does no bending: bendPoint leaves the point and target as they are, and collidesWith always
 * reports no collision.
 */
package app.view;

import java.awt.geom.Point2D;

/**
 * A bender that adjusts nothing: it leaves the point where it is, returns the move type it is given
 * and never reports a collision. {@link Bender#DEFAULT_BENDER} is one.
 */
class SimpleBender extends Bender {
  /** Creates the bender with the clearance and drawable; the drawable must not be null. */
  SimpleBender(double clearance, PathIterator2 it) {
    super(clearance, it);
  }

  /**
   * Neither p nor target is changed; the move type passes through as given.
   */
  public byte bendPoint(app.geom.Point p, Point2D.Double target, byte moveType) {
    return moveType;
  }

  public boolean collidesWith(app.geom.Point start, app.geom.Point end, byte move) {
    return false;
  }
}
