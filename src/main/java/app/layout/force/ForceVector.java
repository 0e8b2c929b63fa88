/*
 * Plain mutable three-component vector, used both for node positions and for force sums. Every
 * write goes through set or a single-axis setter, so scale, add and setScaled replace all three
 * components at once and only read the old values.
 */
package app.layout.force;

/**
 * The mutable vector that holds node positions and force sums.
 */
public class ForceVector implements MutableVector {
  private double x;
  private double y;
  private double z;

  /** Creates the vector (x, y, z). */
  public ForceVector(double x, double y, double z) {
    set(x, y, z);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public void subtract(Point3D other, MutableVector result) {
    // The difference is written into the given result, leaving this vector unchanged; passing this
    // vector itself as the result also works, because the components are read before set.
    result.set(x - other.getX(), y - other.getY(), z - other.getZ());
  }

  public void reset() {
    set(0, 0, 0);
  }

  public void set(Point3D point) {
    set(point.getX(), point.getY(), point.getZ());
  }

  public void set(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void setScaled(Point3D point, double factor) {
    set(point.getX() * factor, point.getY() * factor, point.getZ() * factor);
  }

  /** Scales the vector to length 1; the zero vector stays as it is. */
  public void normalize() {
    // A zero vector has no direction, so it is left unchanged rather than divided by zero.
    final double length = Math.sqrt(x * x + y * y + z * z);
    if (length > 0) {
      scale(1 / length);
    }
  }

  public void setX(double x) {
    this.x = x;
  }

  public void setY(double y) {
    this.y = y;
  }

  public void setZ(double z) {
    this.z = z;
  }

  public void addX(double x) {
    this.x += x;
  }

  public void addY(double y) {
    this.y += y;
  }

  public void add(double x, double y, double z) {
    set(this.x + x, this.y + y, this.z + z);
  }

  public void scale(double factor) {
    set(x * factor, y * factor, z * factor);
  }
}
