package app.view;

/**
 * Undoable edit action for removing an edge. Undoing this edit
 * consists of re-inserting the edge.
 */
public class EdgeRemoveEdit extends GraphEdit {
  app.graph.DataHolder graph;
  app.graph.Edge edge;

  /**
   * Create a new removal edit for the specified edge in the given graph.
   * @param theGraph the associated graph
   * @param theEdge the edge to be removed
   */
  public EdgeRemoveEdit(app.graph.DataHolder theGraph, app.graph.Edge theEdge) {
    // Undo re-inserts and redo removes this same edge instance; the two are exact inverses.
    edge = theEdge;
    graph = theGraph;
  }

  /**
   * Undo this edit. Restore the removed edge.
   */
  public void undo() {
    //reverse removal
    graph.reInsertEdge(edge);
  }

  /**
   * Redo this edit.
   */
  public void redo() {
    //remove edge again
    graph.removeEdge(edge);
  }
}//class EdgeRemoveEdit
