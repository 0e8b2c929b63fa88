/*
 * Undo and redo both reverse the edge's direction, because reversing twice restores the start;
 * calling either twice in a row cancels out.
 */
package app.view;

import app.graph.DataHolder;
import app.graph.Edge;

public class EdgeToggleEdit extends GraphEdit {
    Edge edge;
    DataHolder graph;

    public EdgeToggleEdit(final DataHolder graph, final Edge edge) {
        this.edge = edge;
        this.graph = graph;
    }

    public void undo() {
        this.graph.reverseEdge(this.edge);
    }

    public void redo() {
        this.graph.reverseEdge(this.edge);
    }
}
