/*
 * Keeps one edge realizer, fixed at construction, and gives it out through a static accessor.
 */
package app.view;

/**
 * Owner of the {@link LineSegmentPainter}s of an edge: the edge realizer whose end points they
 * connect.
 */
class EdgeLineRenderer {
  private final EdgeRealizer edge;

  /** Creates the owner for the edge realizer, which must be bound to an edge of a {@link Graph}. */
  EdgeLineRenderer(EdgeRealizer edge) {
    this.edge = edge;
  }

  /** Returns the edge realizer of the owner. */
  static EdgeRealizer getEndpoint(EdgeLineRenderer r) {
    return r.edge;
  }
}
