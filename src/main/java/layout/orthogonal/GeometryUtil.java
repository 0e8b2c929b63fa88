package layout.orthogonal;

/**
 * Static geometry helpers of the orthogonal routing.
 */
final class GeometryUtil {
  /** Largest difference of two coordinates that still counts as equal. */
  static final double EPSILON = 1.0E-6;

  private GeometryUtil() {
  }

  /** Tells whether the two coordinates differ by less than {@link #EPSILON}. */
  static boolean isEqual(double a, double b) {
    return Math.abs(a - b) < EPSILON;
  }
}
