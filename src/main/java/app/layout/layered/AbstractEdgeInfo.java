package app.layout.layered;

/**
 * Base of the data of an edge of a layered graph: the route it was given and whether it runs
 * against the direction of the layering.
 */
abstract class AbstractEdgeInfo implements EdgeInfo {
  /** Whether the edge runs against the direction of the layering. */
  boolean reversed;

  private final RouteAllocation route;

  AbstractEdgeInfo(RouteAllocation route) {
    this.route = route;
  }

  /** Returns the route the edge was given, or null. */
  public RouteAllocation getRoute() {
    return route;
  }

  public boolean isReversed() {
    return reversed;
  }

  /** Marks the edge as running against the direction of the layering, or not. */
  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  /**
   * Whether the edge has a preferred side when the constraints at its ends decide nothing: an
   * edge that keeps the direction of the layering has, a reversed one has not.
   */
  public boolean isPreferredByDefault() {
    return !reversed;
  }
}
