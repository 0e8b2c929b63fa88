package app.graph;

/**
 * A change of a graph that can be taken back and done again.
 */
public interface UndoableChange {
  /** Takes the change back. */
  void undo();

  /** Does the change again after it was taken back. */
  void redo();
}
