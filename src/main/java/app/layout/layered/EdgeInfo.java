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

  /** The edge of the input graph that the edge is or is a segment of. */
  app.graph.Edge getNode();

  /** The port constraint that the edge keeps at its leading end, or null if it has none. */
  EdgeConstraintInfo getConstraintInfo();
}
