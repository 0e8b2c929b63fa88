package app.layout.force;

/**
 * The convergence test of a force layout: it tells when the iterations end and how far the
 * layout has converged, which sets the step size of each iteration.
 */
public interface EdgeFlags {
  /** Tells whether the iterations are finished. */
  boolean isConverged(LayoutContext context);

  /** Returns the convergence rate between 0 and 1; the moves shrink as it grows. */
  double computeRate(LayoutContext context);
}
