/*
 * Holds a rectangle as a corner plus a size and answers questions about point containment,
 * distance between rectangles and overlap. Borders are closed unless a caller asks otherwise.
 * Equality and hashing compare the four doubles through Double.compare and Double.hashCode, so
 * equal rectangles hash alike and instances can serve as map keys.
 */
package app.geom;

/**
 * An immutable axis-parallel rectangle given by its upper left corner, its width and its height.
 */
public class Bounds {
  public final double x;
  public final double y;
  public final double width;
  public final double height;

  public Bounds(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /** Whether the point lies inside or on the border of this rectangle. */
  public boolean contains(Point p) {
    return contains(p.x, p.y);
  }

  /** Whether (px, py) lies inside or on the border of this rectangle. */
  public boolean contains(double px, double py) {
    // All four sides are closed: for (0, 0, 10, 5), the point (10, 5) counts as inside.
    return px >= x && px <= x + width && py >= y && py <= y + height;
  }

  /**
   * The length of the shortest line between this rectangle and the other one; 0 when they
   * intersect or touch.
   */
  public double distanceTo(Bounds other) {
    // Each of dx and dy is the gap between the intervals on that axis, or 0 when they overlap. For
    // (0, 0, 2, 2) and (5, 6, 1, 1), dx = max(0, 5 - 2, 0 - 6) = 3 and dy = max(0, 6 - 2, 0 - 7) =
    // 4, so the result is 5.
    final double dx = Math.max(0, Math.max(other.x - (x + width), x - (other.x + other.width)));
    final double dy = Math.max(0, Math.max(other.y - (y + height), y - (other.y + other.height)));
    return Math.sqrt(dx * dx + dy * dy);
  }

  /** Whether the two rectangles share at least one point; touching rectangles intersect. */
  public static boolean intersects(Bounds b1, Bounds b2) {
    // Two closed intervals meet when each starts no later than the other ends, and the rectangles
    // meet only if this holds on both axes.
    return b1.x <= b2.x + b2.width && b2.x <= b1.x + b1.width
        && b1.y <= b2.y + b2.height && b2.y <= b1.y + b1.height;
  }

  /**
   * Whether the rectangle (x, y, width, height) holds the point (px, py). With closed set, a point
   * on the border counts as inside; otherwise only points strictly inside do.
   */
  public static boolean intersects(double x, double y, double width, double height,
      double px, double py, boolean closed) {
    if (closed) {
      return px >= x && px <= x + width && py >= y && py <= y + height;
    }
    // The open case uses strict comparisons, so for (0, 0, 10, 5) the point (10, 2) is rejected
    // here but accepted when closed is true.
    return px > x && px < x + width && py > y && py < y + height;
  }

  /** Rectangles are equal when position and size are equal. */
  public boolean equals(Object o) {
    if (!(o instanceof Bounds)) {
      return false;
    }
    final Bounds b = (Bounds) o;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
    // Double.hashCode below.
    return Double.compare(x, b.x) == 0 && Double.compare(y, b.y) == 0
        && Double.compare(width, b.width) == 0 && Double.compare(height, b.height) == 0;
  }

  public int hashCode() {
    int h = Double.hashCode(x);
    h = 31 * h + Double.hashCode(y);
    h = 31 * h + Double.hashCode(width);
    return 31 * h + Double.hashCode(height);
  }

  public String toString() {
    return "[x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
  }
}
