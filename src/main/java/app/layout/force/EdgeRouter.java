package app.layout.force;

import app.graph.Edge;

/**
 * Gives each edge the length that its spring wants in the current iteration.
 */
public interface EdgeRouter {
  /** Returns the desired length of the edge. */
  double getLength(LayoutContext context, Edge edge);
}
