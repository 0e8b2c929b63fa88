package app.view;

import app.geom.Offset;

/**
 * An object that a {@link MovingObjectBender} moves points towards. Coordinates are relative to
 * the bender's origin; c is the clearance of its {@link LayoutCalculator}.
 */
public interface Obstacle {
  /** Returns the distance from (x, y) to this object; the nearest object wins. */
  double distance(double c, double x, double y);

  /** Returns the separation of (x, y) from this object; 0 is a collision. */
  double separation(double c, double x, double y);

  /** Returns the offset that moves (x, y) to its place at this object. */
  Offset offset(double c, double x, double y);

  /** Tells whether this object moves points along x. */
  boolean allowsX();

  /** Tells whether this object moves points along y. */
  boolean allowsY();
}
