/*
 * Provides six fixed turn and mirror matrices and their inverses. The constructor is private, so
 * no other matrix can be made and every determinant is 1 or -1.
 */
package app.diagram.layout;

import app.geom.Point;

/**
 * An immutable 2x2 matrix that turns or mirrors a layout: a vector (x, y) maps to
 * (m00 x + m01 y, m10 x + m11 y). With y pointing down, ROTATE_90 turns clockwise.
 */
public final class Matrix2D {
  /** Leaves every vector as it is. */
  public static final Matrix2D IDENTITY = new Matrix2D(1, 0, 0, 1);
  /** Turns by 90 degrees: (x, y) to (-y, x). */
  public static final Matrix2D ROTATE_90 = new Matrix2D(0, -1, 1, 0);
  /** Turns by 180 degrees: (x, y) to (-x, -y). */
  public static final Matrix2D ROTATE_180 = new Matrix2D(-1, 0, 0, -1);
  /** Turns by 270 degrees: (x, y) to (y, -x). */
  public static final Matrix2D ROTATE_270 = new Matrix2D(0, 1, -1, 0);
  /** Mirrors the x axis: (x, y) to (-x, y). */
  public static final Matrix2D FLIP_X = new Matrix2D(-1, 0, 0, 1);
  /** Mirrors at the anti-diagonal: (x, y) to (-y, -x). */
  public static final Matrix2D FLIP_DIAG_ANTI = new Matrix2D(0, -1, -1, 0);

  /**
   * Read directly by Side.transform.
   */
  final double m00;
  final double m01;
  final double m10;
  final double m11;

  private Matrix2D(double m00, double m01, double m10, double m11) {
    this.m00 = m00;
    this.m01 = m01;
    this.m10 = m10;
    this.m11 = m11;
  }

  /** The matrix that undoes this one. */
  public Matrix2D getInverse() {
    double det = m00 * m11 - m01 * m10;
    // With a determinant of ±1 the division stays exact. ROTATE_90 has determinant 1 and its
    // inverse is (0, 1, -1, 0), the values of ROTATE_270; FLIP_X has determinant -1 and is its own
    // inverse.
    return new Matrix2D(m11 / det, -m01 / det, -m10 / det, m00 / det);
  }

  /** The vector (x, y) mapped through this matrix. */
  public Point transform(double x, double y) {
    return new Point(m00 * x + m01 * y, m10 * x + m11 * y);
  }
}
