/*
 * Immutable coordinate pair with distance helpers. Equality and hashing compare the coordinates
 * through Double, so points can serve as map keys.
 */
package app.geom;

/**
 * An immutable point in the plane.
 */
public final class Point {
  /** The point (0, 0). */
  public static final Point ORIGIN = new Point(0, 0);

  public final double x;
  public final double y;

  /** Creates the point (0, 0). */
  public Point() {
    this(0, 0);
  }

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** Returns the point moved by dx and dy. */
  public Point moveBy(double dx, double dy) {
    // Returns a new point; this one stays unchanged because its fields are final.
    return new Point(x + dx, y + dy);
  }

  /** Euclidean distance between this point and the given one. */
  public double distanceTo(Point p) {
    return distance(x, y, p.x, p.y);
  }

  /** Euclidean distance between this point and (px, py). */
  public double distanceTo(double px, double py) {
    return distance(x, y, px, py);
  }

  public static double distance(Point p1, Point p2) {
    return distance(p1.x, p1.y, p2.x, p2.y);
  }

  public static double distance(double x1, double y1, double x2, double y2) {
    final double dx = x2 - x1;
    final double dy = y2 - y1;
    // This is plain Pythagoras: from (1, 2) to (4, 6) it gives sqrt(9 + 16) = 5.
    return Math.sqrt(dx * dx + dy * dy);
  }

  /** Points are equal when both coordinates are equal. */
  public boolean equals(Object o) {
    if (!(o instanceof Point)) {
      return false;
    }
    final Point p = (Point) o;
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
    // Double.hashCode.
    return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
  }

  public int hashCode() {
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
