package app.layout.force;

/**
 * A point or vector in three dimensions.
 */
public interface Point3D {
  /** Returns the x coordinate. */
  double getX();

  /** Returns the y coordinate. */
  double getY();

  /** Returns the z coordinate. */
  double getZ();

  /** Writes this point minus the other point into the given vector. */
  void subtract(Point3D other, MutableVector result);
}
