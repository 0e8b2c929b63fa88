/*
 * Wraps the boolean edge map registered under KEY. of returns null when no map is registered, so
 * callers must check for null before asking covers.
 */
package app.layout.layered;

import app.graph.DataMap;
import app.graph.Edge;
import app.layout.LayoutGraph;

/**
 * The edges whose dummy nodes go to the lane of an end node that is a lane bucket (kind 17),
 * given by a map (edge to boolean) registered on the graph under {@link #KEY}.
 */
final class SourceLaneHints {
  /** Key of the edge map that tells which edges the hints cover. */
  static final Object KEY = "SourceLaneHints.KEY";

  private final DataMap edges;

  private SourceLaneHints(final DataMap edges) {
    this.edges = edges;
  }

  /** Returns the hints registered on the graph, or null if there are none. */
  static SourceLaneHints of(final LayoutGraph graph) {
    final DataMap edges = graph.getDataMap(KEY);
    return edges != null ? new SourceLaneHints(edges) : null;
  }

  /** Tells whether the hints cover the edge. */
  boolean covers(final Edge edge) {
    // Reads the value of the map that was registered when of was called, so later changes to that
    // map show here.
    return edges.getBool(edge);
  }
}
