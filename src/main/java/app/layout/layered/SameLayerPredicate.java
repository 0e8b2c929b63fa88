package app.layout.layered;

import app.graph.Edge;

/**
 * Claims the same-layer edges whose port sides and routing side the same-layer router must leave
 * as they are.
 */
interface SameLayerPredicate {
  /** Whether the router leaves the sides of the edge (of the caller's graph) alone. */
  boolean test(Edge edge);
}
