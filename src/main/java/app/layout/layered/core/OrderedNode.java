package app.layout.layered.core;

/**
 * A node in an order that may keep its place: a fixed node does, and the others compare by their
 * own order.
 */
public interface OrderedNode extends Comparable {
  /** Tells whether the node keeps its place. */
  boolean isFixed();
}
