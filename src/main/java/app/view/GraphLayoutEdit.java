/*
 * Wraps one layout change held by the DataHolder: undo reverts it and redo applies it again.
 */
package app.view;

import app.graph.DataHolder;

class GraphLayoutEdit extends GraphEdit {
    private DataHolder graph;

    GraphLayoutEdit(final DataHolder graph) {
        this.graph = graph;
    }

    public void undo() {
        this.graph.revertChange();
    }

    public void redo() {
        this.graph.applyChange();
    }
}
