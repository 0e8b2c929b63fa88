/*
 * Immutable record linking a context edge back to the original edge it stands for, together with
 * whether it replaces that edge's source end. LayoutContext stores one per context edge and reads
 * it through the static accessors.
 */
package app.layout;

import app.graph.Edge;

/**
 * Tells which original edge a context edge of {@link LayoutContext} stands for, and whether it
 * replaces the source end (reversed) or the target end of that edge.
 */
final class EdgeConnection {
  private final Edge edge;
  private final boolean reversed;

  EdgeConnection(Edge edge, boolean reversed) {
    this.edge = edge;
    this.reversed = reversed;
  }

  /** Returns the original edge of the connection. */
  static Edge getEdge(EdgeConnection connection) {
    return connection.edge;
  }

  /** Tells whether the context edge replaces the source end of the original edge. */
  static boolean isReversed(EdgeConnection connection) {
    return connection.reversed;
  }
}
