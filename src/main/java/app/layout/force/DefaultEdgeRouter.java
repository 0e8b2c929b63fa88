/*
 * Derives the desired spring length of each edge.
 */
package app.layout.force;

import app.graph.Edge;

/**
 * Wants the length that a stage set for an edge, or else the preferred distance between the
 * balls around the two end nodes of the edge.
 */
class DefaultEdgeRouter implements EdgeRouter {
  public double getLength(LayoutContext context, Edge edge) {
    final LayoutResult data = context.getGraph();
    final double length = data.getEdgeLayout(edge).getLength();
    // A length of 0 or less hands the decision back: with a preferred distance of 30 and end radii
    // of 10 and 5, the edge wants 45.
    if (length > 0) {
      return length;
    }
    return context.getLength() + data.getNodeData(edge.source()).getRadius()
        + data.getNodeData(edge.target()).getRadius();
  }
}
