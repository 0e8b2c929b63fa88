/*
 * Holds the x and y change of a vector, as used for a ray's direction.
 */
package app.geom;

/**
 * An immutable two-dimensional vector.
 */
public final class Offset {
  private final double dx;
  private final double dy;

  public Offset(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
  }

  public double getDx() {
    return dx;
  }

  public double getDy() {
    return dy;
  }
}
