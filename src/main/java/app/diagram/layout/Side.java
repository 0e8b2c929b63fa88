/*
 * Represents the sides of a box as outward unit vectors that a Matrix2D can turn and that compare
 * by value; for example, TOP through ROTATE_90 gives (1, 0), which equals RIGHT.
 */
package app.diagram.layout;

/**
 * An immutable 2-D vector. The four sides of a box are the unit vectors pointing out of it, with
 * y pointing down.
 */
final class Side {
  /** The upper side, (0, -1). */
  static final Side TOP = new Side(0, -1);
  /** The lower side, (0, 1). */
  static final Side BOTTOM = new Side(0, 1);
  /** The left side, (-1, 0). */
  static final Side LEFT = new Side(-1, 0);
  /** The right side, (1, 0). */
  static final Side RIGHT = new Side(1, 0);

  private final double x;
  private final double y;

  private Side(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** The vector (x, y). */
  static Side of(double x, double y) {
    return new Side(x, y);
  }

  /** This vector mapped through the matrix. */
  Side transform(Matrix2D m) {
    return new Side(m.m00 * x + m.m01 * y, m.m10 * x + m.m11 * y);
  }

  /** Component 0 (x) or 1 (y). */
  double get(int index) {
    return index == 0 ? x : y;
  }

  /**
   * Components are compared with Double.compare, so -0.0 and 0.0 differ while NaN equals NaN;
   * hashCode uses Double.hashCode, which draws the same lines, so equal sides hash alike.
   */
  public boolean equals(Object o) {
    if (!(o instanceof Side)) {
      return false;
    }
    Side s = (Side) o;
    return Double.compare(x, s.x) == 0 && Double.compare(y, s.y) == 0;
  }

  public int hashCode() {
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
