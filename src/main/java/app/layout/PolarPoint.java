package app.layout;

import app.geom.AngleUtil;
import app.geom.Point;

/**
 * A simple polar coordinate.
 */
public class PolarPoint {
  /**
   * toString converts theta with AngleUtil.toDegrees, so theta is held in radians.
   */
  double radius;
  double theta;
  double depth;

  /**
   * Creates a new instance with a radius of 50 and an angle of zero.
   */
  public PolarPoint() {
    // Depth defaults to 0.
    this(50, 0, 0);
  }

  /**
   * Creates a new instance with given <code>radius</code> and given
   * <code>theta</code> angle.
   * 
   * @param radius
   *          the radius of the point.
   * @param theta
   *          the angle of the point.
   */
  public PolarPoint(double radius, double theta) {
    this(radius, theta, 0);
  }

  /**
   * Creates a new instance with the given <code>radius</code> and
   * <code>theta</code> angle and <code>depth</code>.
   * 
   * @param radius
   *          the radius of the point.
   * @param theta
   *          the angle of the point.
   * @param depth
   *          the depth information of this point
   */
  public PolarPoint(double radius, double theta, double depth) {
    this.radius = radius;
    this.theta = theta;
    this.depth = depth;
  }

  /**
   * Returns the depth information of this PolarPoint.
   */
  public double getDepth() {
    return depth;
  }

  /**
   * Sets the depth information for this PolarPoint.
   */
  public void setDepth(double depth) {
    this.depth = depth;
  }

  /**
   * Returns a point holding the radius and the angle.
   * 
   * @return a {@link Point} instance with the radius as first and the angle
   *         as second coordinate.
   */
  public Point toPoint() {
    // The result is not converted to Cartesian coordinates: x holds the radius and y holds theta.
    // Depth is not included.
    return new Point(radius, theta);
  }

  /**
   * Sets the radius and angle of the point.
   * 
   * @param radius
   *          the radius of the point.
   * @param theta
   *          the angle of the point.
   */
  public void setRadiusTheta(double radius, double theta) {
    // Depth is left unchanged.
    this.radius = radius;
    this.theta = theta;
  }

  public String toString() {
    // Theta is printed in degrees, so a theta of π/2 prints as 90.0. Depth is not printed.
    return new StringBuffer().append(getClass()).append(" radius=").append(
        radius).append("  theta(deg)=").append(AngleUtil.toDegrees(theta))
        .toString();
  }
}
