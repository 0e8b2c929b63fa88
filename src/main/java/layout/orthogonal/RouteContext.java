/*
 * Immutable pair of router and border-routing flag, read through static accessors that take the
 * context as argument; a subclass fixes the flag through the constructor, as SegmentRouter passes
 * true.
 */
package layout.orthogonal;

/**
 * The settings that the sweep of free space reads: the router, whose spacing keeps routes away
 * from nodes and from other edges' segments, and whether group nodes block along all their
 * borders (border routing) or, without it, each pass only along the two sides that run with it.
 */
class RouteContext {
  private final OrthogonalEdgeRouter settings;
  private final boolean borderRouting;

  RouteContext(OrthogonalEdgeRouter settings, boolean borderRouting) {
    this.settings = settings;
    this.borderRouting = borderRouting;
  }

  static OrthogonalEdgeRouter settings(RouteContext context) {
    return context.settings;
  }

  static boolean isBorderRoutingEnabled(RouteContext context) {
    return context.borderRouting;
  }
}
