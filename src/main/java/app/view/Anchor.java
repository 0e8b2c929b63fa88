package app.view;

/**
 * Something placed relative to a node: a {@link PositionStrategy} locates it from the node's
 * realizer.
 */
interface Anchor {
  /** Returns the realizer of the node. */
  RealizedNode getNode();
}
