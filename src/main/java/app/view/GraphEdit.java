package app.view;

import app.graph.UndoableChange;

/**
 * Base of the undoable edits of a viewed graph: each edit takes its change back with
 * {@link #undo()} and does it again with {@link #redo()}.
 */
abstract class GraphEdit implements UndoableChange {
}
