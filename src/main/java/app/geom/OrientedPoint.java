/*
 * Keeps a position and a heading angle. The direction vector is computed from the angle on every
 * read, and setting a direction stores only its angle.
 */
package app.geom;

/**
 * A mutable point with an orientation. The orientation is an angle in radians; its direction is
 * the unit vector (cos angle, sin angle).
 */
public class OrientedPoint {
  private double x;
  private double y;
  private double angle;

  /** Creates the point (x, y) with the given angle. */
  public OrientedPoint(double x, double y, double angle) {
    this.x = x;
    this.y = y;
    this.angle = angle;
  }

  /** Creates a copy of the given point. */
  public OrientedPoint(OrientedPoint p) {
    // The copy takes the angle itself, not a direction vector.
    this(p.x, p.y, p.angle);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** Moves the point to (x, y); the orientation stays. */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Returns the angle in radians. */
  public double getAngle() {
    return angle;
  }

  /** Sets the angle in radians. */
  public void setAngle(double angle) {
    this.angle = angle;
  }

  /** Returns the x part of the unit direction vector. */
  public double getDirectionX() {
    return Math.cos(angle);
  }

  /** Returns the y part of the unit direction vector. */
  public double getDirectionY() {
    return Math.sin(angle);
  }

  /** Turns the point to face along the vector (dx, dy), which need not be a unit vector. */
  public void setDirection(double dx, double dy) {
    // atan2 ignores the vector's length and returns an angle in [-π, π]. For example, (0, 2) gives
    // π/2, after which getDirectionX returns a value near, but not exactly, 0.
    angle = Math.atan2(dy, dx);
  }
}
