package app.layout.layered;

import app.geom.PointPath;
import app.graph.Edge;
import app.layout.Arrow;
import app.layout.LayoutGraph;

/**
 * Tells the layered layout which arrows an edge carries, so that the room they take beside the
 * edge is kept. A caller registers its own on the graph (see {@link LayoutTools#fromGraph}).
 */
public interface EdgeBendProvider {
  /** Returns the arrows of the edge, or null if it has none. */
  Arrow[] getArrows(LayoutGraph graph, Edge edge);

  /**
   * Tells whether the arrows of the edge lie on horizontal segments of its path (true) or on
   * vertical ones (false).
   */
  boolean isArrowAllowed(Edge edge, PointPath path, LayoutData data);
}
