package app.util;

import app.graph.NodeCursor;
import app.layout.LayoutGraph;

/** Decides the order in which a circular layout places the nodes of a graph on its circle. */
public interface RadiusStrategy {
  /** Returns the nodes of the graph in the order of their places on the circle. */
  NodeCursor orderNodes(LayoutGraph graph);
}
