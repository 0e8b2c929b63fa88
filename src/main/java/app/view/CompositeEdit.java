/*
 * Groups a list of UndoableChange entries into one edit. Undo walks the list from last to first
 * and redo from first to last, so the changes are reversed in the opposite order to the one in
 * which they are reapplied.
 */
package app.view;

import app.graph.PointCursor;
import app.graph.PointList;
import app.graph.UndoableChange;

public class CompositeEdit extends GraphEdit {
    /**
     * Each element must be an UndoableChange; any other type fails with a ClassCastException when
     * undone or redone.
     */
    PointList edits;

    public CompositeEdit(final PointList queue) {
        this.edits = queue;
    }

    public void undo() {
        final PointCursor cursor = this.edits.cursor();
        // Changes are undone from the last one back to the first.
        cursor.toLast();

        while (cursor.ok()) {
            ((UndoableChange) cursor.current()).undo();
            cursor.prev();

            if (RealizedNode.alternateFlow) {
                break;
            }
        }
    }

    public void redo() {
        // A fresh cursor starts at the first element, so redo replays the changes in stored order.
        final PointCursor cursor = this.edits.cursor();

        while (cursor.ok()) {
            ((UndoableChange) cursor.current()).redo();
            cursor.next();
            if (RealizedNode.alternateFlow) {
                break;
            }
        }
    }
}
