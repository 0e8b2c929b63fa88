/*
 * Pairs a start point with a direction offset; both are stored as given, and the direction is not
 * normalized.
 */
package app.geom;

/**
 * A half-line given by its origin and its direction.
 */
public final class Ray {
  private final Point origin;
  private final Offset direction;

  public Ray(Point origin, Offset direction) {
    this.origin = origin;
    this.direction = direction;
  }

  public Point getOrigin() {
    return origin;
  }

  public Offset getDirection() {
    return direction;
  }
}
