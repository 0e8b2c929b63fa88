package app.view;

/**
 * Undoable edit action for changes applied to a graph.
 */
class GraphChangeEdit extends GraphEdit {
  private app.graph.DataHolder graph;

  /**
   * Create a new change edit for the specified graph.
   * @param aGraph the graph to work on
   */
  GraphChangeEdit(app.graph.DataHolder aGraph) {
    graph = aGraph;
  }

  /**
   * Undo this edit.
   */
  public void undo() {
    // This edit stores no state of its own; undo and redo delegate entirely to the graph.
    graph.restoreGraph();
  }

  /**
   * Redo this edit.
   */
  public void redo() {
    graph.applyGraph();
  }
}//class GraphChangeEdit
