/*
 * Force curve that squares any positive strength and returns zero at or below zero; for example,
 * 0.5 gives 0.25.
 */
package app.layout.force;

class QuadraticFunction implements ForceCurve {
  public double evaluate(double strength) {
    if (isZero(strength)) {
      return 0.0;
    } else {
      return strength * strength;
    }
  }

  public boolean isZero(double strength) {
    return strength <= 0.0;
  }

  public String getDescription() {
    return "Quad";
  }
}
