/*
 * Force curve that is zero up to strength 0.5 and rises linearly above it; for example, 0.75 maps
 * to 0.5 and 1 maps to 1.
 */
package app.layout.force;

class LinearHalfFunction implements ForceCurve {
  public double evaluate(double strength) {
    if (isZero(strength)) {
      return 0.0;
    } else {
      return 2d * strength - 1d;
    }
  }

  public boolean isZero(double strength) {
    return strength <= 0.5;
  }

  public String getDescription() {
    return "Linear 0.5";
  }
}
