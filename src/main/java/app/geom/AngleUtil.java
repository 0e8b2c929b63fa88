/*
 * Builds plane geometry on one primitive, the signed triangle area from orientation. Collinearity
 * tests the size of that area against the side lengths, and segment intersection tests its signs.
 */
package app.geom;

/**
 * Static helpers for orientation, collinearity, line and segment intersection and angle units.
 */
public final class AngleUtil {
  /** Largest sine of the angle between two directions that still counts as collinear. */
  private static final double EPSILON = 1.0E-9;

  private AngleUtil() {
  }

  /**
   * Twice the signed area of the triangle (x0, y0), (x1, y1), (x2, y2): positive when the three
   * points turn counter-clockwise in a y-up system, negative when they turn clockwise and 0 when
   * they are collinear.
   */
  public static double orientation(double x0, double y0, double x1, double y1,
      double x2, double y2) {
    // For (0, 0), (1, 0), (0, 1) it gives 1·1 − 0·0 = 1, a counter-clockwise turn.
    return (x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0);
  }

  /**
   * Whether the three points lie on one line, up to rounding. Coincident points count as
   * collinear.
   */
  public static boolean isCollinear(Point p0, Point p1, Point p2) {
    final double area = orientation(p0.x, p0.y, p1.x, p1.y, p2.x, p2.y);
    // The area equals |p0p1|·|p0p2| times the sine of the angle at p0, so this tests |sin| ≤
    // EPSILON regardless of scale; a coincident point makes both sides 0 and passes.
    return Math.abs(area) <= EPSILON * Point.distance(p0, p1) * Point.distance(p0, p2);
  }

  /**
   * Whether the segments (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4) share a point. Touching ends and
   * overlapping collinear segments count.
   */
  public static boolean segmentsIntersect(double x1, double y1, double x2, double y2,
      double x3, double y3, double x4, double y4) {
    // For (0, 0)-(2, 0) and (1, 0)-(3, 0), all four signs are 0 and (1, 0) lies in the first
    // segment's box, so they intersect; for (0, 0)-(1, 0) and (2, 0)-(3, 0), no end lies in the
    // other's box.
    final double o1 = Math.signum(orientation(x1, y1, x2, y2, x3, y3));
    final double o2 = Math.signum(orientation(x1, y1, x2, y2, x4, y4));
    final double o3 = Math.signum(orientation(x3, y3, x4, y4, x1, y1));
    final double o4 = Math.signum(orientation(x3, y3, x4, y4, x2, y2));
    // Here each segment's ends straddle, or one of them touches, the other segment's line, so the
    // segments meet; fully collinear segments have all four signs 0 and fall through to the box
    // tests.
    if (o1 != o2 && o3 != o4) {
      return true;
    }
    // a collinear end only counts if it lies within the other segment's box
    return (o1 == 0 && inBox(x3, y3, x1, y1, x2, y2))
        || (o2 == 0 && inBox(x4, y4, x1, y1, x2, y2))
        || (o3 == 0 && inBox(x1, y1, x3, y3, x4, y4))
        || (o4 == 0 && inBox(x2, y2, x3, y3, x4, y4));
  }

  private static boolean inBox(double px, double py, double x1, double y1, double x2, double y2) {
    return px >= Math.min(x1, x2) && px <= Math.max(x1, x2)
        && py >= Math.min(y1, y2) && py <= Math.max(y1, y2);
  }

  /**
   * The intersection of the line through (x1, y1) and (x2, y2) with the line through (x3, y3) and
   * (x4, y4), or null if the lines are parallel.
   */
  public static Point lineIntersection(double x1, double y1, double x2, double y2,
      double x3, double y3, double x4, double y4) {
    final double dx1 = x2 - x1;
    final double dy1 = y2 - y1;
    final double dx2 = x4 - x3;
    final double dy2 = y4 - y3;
    // Only an exact zero counts as parallel, so nearly parallel lines give a finite point far
    // away.
    final double det = dx1 * dy2 - dy1 * dx2;
    if (det == 0) {
      return null;
    }
    // t is the position along the first line by Cramer's rule: for (0, 0)-(2, 2) and (0, 2)-(2,
    // 0), det = −8 and t = (0 − 4)/−8 = 0.5, giving (1, 1).
    final double t = ((x3 - x1) * dy2 - (y3 - y1) * dx2) / det;
    return new Point(x1 + t * dx1, y1 + t * dy1);
  }

  public static double toDegrees(double radians) {
    return Math.toDegrees(radians);
  }

  public static double toRadians(double degrees) {
    return Math.toRadians(degrees);
  }
}
