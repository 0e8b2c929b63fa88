/*
 * Pairs a node with the bounds a pair scan tests; both are fixed at construction.
 */
package app.layout.organic;

import app.geom.Bounded;
import app.geom.Bounds;
import app.graph.Node;

/**
 * A node with the box in which a pair scan looks for its close neighbours.
 */
class NodeSlot implements Bounded {
  final Node node;
  private final Bounds bounds;

  NodeSlot(Node node, Bounds bounds) {
    this.node = node;
    this.bounds = bounds;
  }

  public Bounds getBounds() {
    return bounds;
  }
}
