package app.layout.tree;

/**
 * The states in which a tree node is drawn.
 */
public enum HighlightStates {
  /** Drawn as usual. */
  NORMAL,
  /** Drawn highlighted. */
  HIGHLIGHTED
}
