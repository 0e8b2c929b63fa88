package app.diagram.layout;

/**
 * Where a placer puts the column of a node's children across its direction: TOP starts the column
 * at the near (top) side of the node, BOTTOM ends it at the far (bottom) side.
 */
public enum Alignment {
  /** The column starts at the top of the node. */
  TOP,
  /** The column ends at the bottom of the node. */
  BOTTOM
}
