package app.layout.layered;

/**
 * The data of an edge of a layered graph.
 */
public interface EdgeInfo {
  /** Whether the edge runs against the direction of the layering. */
  boolean isReversed();

  /** The port constraint at the end where the edge leaves in the layering direction, or null. */
  app.layout.LayoutInfo getLeadingInfo();

  /** The port constraint at the end where the edge arrives in the layering direction, or null. */
  app.layout.LayoutInfo getTrailingInfo();

  /** The port candidates at the end where the edge leaves in the layering direction, or null. */
  java.util.Collection getLeadingEdges();

  /** The port candidates at the end where the edge arrives in the layering direction, or null. */
  java.util.Collection getTrailingEdges();

  /** The group id at the end where the edge leaves in the layering direction, or null. */
  Object getLeadingNode();

  /** The group id at the end where the edge arrives in the layering direction, or null. */
  Object getTrailingNode();

  /** The edge of the input graph that the edge is or is a segment of. */
  app.graph.Edge getNode();

  /** The route the edge was given, or null. */
  RouteAllocation getRoute();

  /** The type of the edge: 4 for a same-layer edge drawn between neighbouring nodes, else 0. */
  byte getType();

  /** Whether the same-layer router runs the edge above its layer (else below). */
  boolean isRouted();

  /** Sets whether the same-layer router runs the edge above its layer. */
  void setFlag(boolean routed);

  /** The distances and bend states of a same-layer edge, or null. */
  EdgeSpacing getSpacing();

  /** The port constraint that the edge keeps at its leading end, or null if it has none. */
  EdgeConstraintInfo getConstraintInfo();
}
