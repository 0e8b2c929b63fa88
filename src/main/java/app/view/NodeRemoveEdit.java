package app.view;

/**
 * Undoable edit action for removing a node. Undoing re-inserts the node,
 * redoing removes it.
 */
public class NodeRemoveEdit extends GraphEdit {
  app.graph.DataHolder graph;
  app.graph.Node node;

  /**
   * Create a new edit for the specified node in the given graph.
   * @param theGraph the associated graph
   * @param theNode the node to be handled
   */
  public NodeRemoveEdit(app.graph.DataHolder theGraph, app.graph.Node theNode) {
    node = theNode;
    graph = theGraph;
  }

  /**
   * Undo this edit. Re-inserts the node.
   */
  public void undo() {
    // Undo re-inserts and redo removes this same stored node instance; the two are exact
    // opposites.
    graph.reInsertNode(node);
  }

  /**
   * Redo this edit. Removes the node.
   */
  public void redo() {
    graph.removeNode(node);
  }
}//class NodeRemoveEdit
