package app.layout.force;

/**
 * A curve that maps a value to the strength of a force.
 */
interface ForceCurve {
  /** Returns the strength for the value. */
  double evaluate(double x);

  /** Tells whether the curve is 0 at the value. */
  boolean isZero(double x);

  /** Returns a short name of the curve. */
  String getName();
}
