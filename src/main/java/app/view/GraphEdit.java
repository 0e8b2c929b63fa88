/*
 * Gives edits undo and redo methods that do nothing, so a subclass overrides only what its change
 * needs.
 */
package app.view;

import app.graph.UndoableChange;

/**
 * Base of the undoable edits of a viewed graph: each edit takes its change back with
 * {@link #undo()} and does it again with {@link #redo()}. Here both change nothing; the edits
 * override them.
 */
abstract class GraphEdit implements UndoableChange {
  public void undo() {
  }

  public void redo() {
  }
}
