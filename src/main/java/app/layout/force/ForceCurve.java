package app.layout.force;

/**
 * A curve that maps a value to the strength of a force. Each curve also has a short name, which
 * the curves spell getName or getDescription and which nothing asks for through this type.
 */
public interface ForceCurve {
  /** Returns the strength for the value. */
  double evaluate(double x);

  /** Tells whether the curve is 0 at the value. */
  boolean isZero(double x);
}
