package app.layout.tree;

import app.graph.Edge;
import app.layout.LayoutGraph;

/**
 * Routes one tree edge once all nodes of the tree have their final places.
 */
public abstract class EdgeRouter {
  /** Lays out the path of the edge. */
  public abstract void route(LayoutGraph graph, Edge edge);
}
