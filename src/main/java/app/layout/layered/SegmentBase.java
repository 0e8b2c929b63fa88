/*
 * Wraps an edge's data so that a segment view can read the route kept there; the edge passed to
 * the constructor is not stored.
 */
package app.layout.layered;

import app.graph.Edge;

/**
 * Base of a view of one segment of an edge through the data of the edge.
 */
abstract class SegmentBase {
  /** The data of the edge. */
  protected final EdgeInfo side;

  SegmentBase(Edge edge, EdgeInfo side) {
    this.side = side;
  }

  /** The route of the edge, which the segment's data keep. */
  RouteAllocation getData() {
    // Casts the data to AbstractEdgeInfo, so this throws ClassCastException for any other
    // EdgeInfo.
    return ((AbstractEdgeInfo) side).getRoute();
  }

  /** The weight of the edge: 1, as for every edge (see AbstractEdgeInfo.setWeight). */
  double getWeight() {
    return 1.0;
  }
}
