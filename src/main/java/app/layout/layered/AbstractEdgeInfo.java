/*
 * Keeps the per-edge state of a layered edge: a route fixed at construction, plus a reversed mark,
 * a type, a routed flag and a spacing that code in the package sets later, the reversed mark and
 * type also by writing the fields directly. The end and port-constraint accessors of EdgeInfo are
 * left to subclasses.
 */
package app.layout.layered;

/**
 * Base of the data of an edge of a layered graph: the route it was given and whether it runs
 * against the direction of the layering.
 */
abstract class AbstractEdgeInfo implements EdgeInfo, ElementData {
  /** Whether the edge runs against the direction of the layering. */
  boolean reversed;

  /**
   * Final, so the route cannot be replaced after construction.
   */
  private final RouteAllocation route;

  /** The type of the edge (see {@link EdgeInfo#getType()}). */
  byte type;

  /** Whether the edge runs above its layer (see {@link EdgeInfo#isRouted()}). */
  private boolean routed;

  /** The distances and bend states of a same-layer edge, or null. */
  EdgeSpacing spacing;

  AbstractEdgeInfo(RouteAllocation route) {
    this.route = route;
  }

  /** Returns the route the edge was given, or null. */
  public RouteAllocation getRoute() {
    return route;
  }

  /**
   * Sets the weight of the edge. Every edge has the weight 1 and no file reads another, so the
   * value is not kept.
   */
  public void setWeight(double weight) {
  }

  public boolean isReversed() {
    return reversed;
  }

  public byte getType() {
    return type;
  }

  public boolean isRouted() {
    return routed;
  }

  /**
   * Stores the flag that isRouted returns; nothing else here reads it.
   */
  public void setFlag(boolean routed) {
    this.routed = routed;
  }

  public EdgeSpacing getSpacing() {
    return spacing;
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
    // Example: a fresh edge, with reversed false, has a preferred side; after setReversed(true) it
    // has none.
    return !reversed;
  }
}
