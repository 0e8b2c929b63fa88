package app.view;

/**
 * Undoable edit action for a node. Undoing removes the node,
 * redoing re-inserts it.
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
   * Undo this edit. Removes the node.
   */
  public void undo() {
    // Undo removes and redo re-inserts this same stored node instance; the two are exact
    // opposites.
    graph.removeNode(node);
  }

  /**
   * Redo this edit. Re-inserts the node.
   */
  public void redo() {
    graph.reInsertNode(node);
  }
}//class NodeRemoveEdit
