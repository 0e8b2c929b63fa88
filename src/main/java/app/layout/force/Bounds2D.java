/*
 * Measures how far a point lies from a rounded box in the x-y plane and which way leads out of it.
 * The box is fixed at construction; both distance methods only read it and write the outward
 * direction into the caller's vector instead of returning a new one.
 */
package app.layout.force;

/**
 * The outline of a cage: a box whose corners are rounded by a radius.
 */
final class Bounds2D {
  private final double centerX;
  private final double centerY;
  private final double halfWidth;
  private final double halfHeight;
  private final double radius;

  /**
   * Creates the outline of the box at (x, y) of the given size, its corners rounded by the
   * radius, at most half its smaller side; a negative radius gives sharp corners.
   */
  Bounds2D(double x, double y, double width, double height, double radius) {
    this.centerX = x + width / 2;
    this.centerY = y + height / 2;
    this.halfWidth = width / 2;
    this.halfHeight = height / 2;
    // The radius is clamped to between 0 and the smaller half side, so a 20 by 10 box asked for
    // radius 8 gets 5, and one asked for -3 gets 0.
    this.radius = Math.max(0, Math.min(radius, Math.min(halfWidth, halfHeight)));
  }

  /**
   * Returns the signed distance of the point from the outline, negative inside, and writes the
   * direction away from the box at the nearest point of the outline into the vector.
   */
  double distance(Point3D p, MutableVector outward) {
    final double signX = p.getX() < centerX ? -1 : 1;
    final double signY = p.getY() < centerY ? -1 : 1;
    // qx and qy tell how far the point sticks out past the inner box, which is the box shrunk by
    // the radius; both positive means the nearest outline point lies on a corner arc.
    final double qx = Math.abs(p.getX() - centerX) - (halfWidth - radius);
    final double qy = Math.abs(p.getY() - centerY) - (halfHeight - radius);
    if (qx > 0 && qy > 0) {
      // next to a rounded corner
      final double d = Math.sqrt(qx * qx + qy * qy);
      outward.set(signX * qx / d, signY * qy / d, 0);
      return d - radius;
    }
    // Otherwise the larger of qx and qy picks the nearer side, also inside. With center (0,0),
    // half sides 10 and 5 and radius 2, the point (12,0) gives qx 4 and returns 2 along +x, while
    // the center gives qx -8 and qy -3 and returns -5 along y.
    if (qx >= qy) {
      outward.set(signX, 0, 0);
      return qx - radius;
    }
    outward.set(0, signY, 0);
    return qy - radius;
  }

  /**
   * Returns the signed distance of the point from the sides of the box across the y-axis, or the
   * x-axis, negative inside, and writes the direction away from the box along that axis into the
   * vector. The rounded corners do not count: inside the box this keeps a point from both sides
   * of a corner at once.
   */
  double distance(Point3D p, boolean alongY, MutableVector outward) {
    final double along = alongY ? p.getY() - centerY : p.getX() - centerX;
    final double sign = along < 0 ? -1 : 1;
    outward.set(alongY ? 0 : sign, alongY ? sign : 0, 0);
    return Math.abs(along) - (alongY ? halfHeight : halfWidth);
  }
}
