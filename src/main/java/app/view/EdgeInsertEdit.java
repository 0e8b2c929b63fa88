/*
 * Undoes an edge insertion by removing the edge from the graph and redoes it by reinserting the
 * same Edge object, so that instance must stay usable between calls.
 */
package app.view;

import app.graph.DataHolder;
import app.graph.Edge;

public class EdgeInsertEdit extends GraphEdit {
    Edge edge;
    DataHolder graph;

    public EdgeInsertEdit(final DataHolder graph, final Edge edge) {
        this.edge = edge;
        this.graph = graph;
    }

    public void undo() {
        this.graph.removeEdge(this.edge);
    }

    public void redo() {
        this.graph.reInsertEdge(this.edge);
    }
}
