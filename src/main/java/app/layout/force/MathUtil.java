/*
 * Computes integer powers by repeated squaring.
 */
package app.layout.force;

/**
 * Arithmetic helpers of the force models.
 */
final class MathUtil {
  private MathUtil() {
  }

  /** Returns the base raised to the integer exponent; a negative exponent gives the reciprocal. */
  static double power(double base, int exponent) {
    double result = 1;
    double factor = base;
    // One factor per set exponent bit: 3^5 (bits 1 and 4) multiplies 3 and 81 into 243.
    for (int e = Math.abs(exponent); e > 0; e >>= 1) {
      if ((e & 1) != 0) {
        result *= factor;
      }
      factor *= factor;
    }
    return exponent < 0 ? 1 / result : result;
  }
}
