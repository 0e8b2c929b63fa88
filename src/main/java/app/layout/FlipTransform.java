package app.layout;

import app.geom.Point;

/**
 * A transform of points and its inverse, as a {@link FlipMapper} hands them on.
 */
interface FlipTransform {
  /** Returns the point that the transform takes the given point from. */
  Point mapFrom(Point point);

  /** Returns the point that the transform takes the given point to. */
  Point mapTo(Point point);
}
