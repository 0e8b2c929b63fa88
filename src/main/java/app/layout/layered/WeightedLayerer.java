/*
 * Holds a marked-edge cost map and exposes it through a static accessor.
 */
package app.layout.layered;

import app.graph.CostMap;

/** The lost owner of the edge weight lookup: its map of marked edges. */
final class WeightedLayerer {
  CostMap markedEdges;

  /** Returns the map of the marked edges of the layerer. */
  static CostMap getMarkedEdgeMap(WeightedLayerer layerer) {
    return layerer.markedEdges;
  }
}
