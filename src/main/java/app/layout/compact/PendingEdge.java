/*
 * Pairs an edge with the bounds it is keyed by and a pending flag; all three are fixed at
 * construction, so a changed state needs a new instance.
 */
package app.layout.compact;

import app.geom.Bounds;
import app.graph.Edge;

/**
 * An edge with the box it is keyed by and whether it still waits for processing, as
 * SelectionCollector reads it. No file shows who creates it.
 */
class PendingEdge {
  private final Edge edge;
  private final Bounds key;
  private final boolean pending;

  PendingEdge(Edge edge, Bounds key, boolean pending) {
    this.edge = edge;
    this.key = key;
    this.pending = pending;
  }

  Bounds getKey() {
    return key;
  }

  boolean isPending() {
    return pending;
  }

  Edge getEdge() {
    return edge;
  }
}
