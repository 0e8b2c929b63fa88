/*
 * Force curve that is zero up to strength 0.75 and rises linearly above it; for example, 0.875
 * maps to 0.5 and 1 maps to 1.
 */
package app.layout.force;

class LinearThreeQuarterFunction implements ForceCurve {
  public double evaluate(double strength) {
    if (isZero(strength)) {
      return 0.0;
    } else {
      return 4d * strength - 3d;
    }
  }

  public boolean isZero(
      double strength) 
  {
    return strength <= 0.75d;
  }

  public String getDescription() {
    return "Linear 0.75";
  }
}
