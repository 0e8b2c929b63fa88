package app.view;

/**
 * Undoable edit action for adding a node.
 * Undoing this edit removes the node.
 */
public class NodeAddEdit extends GraphEdit {
  app.graph.DataHolder graph;
  app.graph.Node node;

  /**
   * Create a new addition edit for the specified node in the given graph.
   * @param theGraph the associated graph
   * @param theNode the node to be inserted
   */
  public NodeAddEdit(app.graph.DataHolder theGraph, app.graph.Node theNode) {
    // The node is stored by reference; undo removes this instance and redo re-inserts it.
    node = theNode;
    graph = theGraph;
  }

  /**
   * Undo this edit. Removes the inserted node.
   */
  public void undo() {
    //undo insertion by removal of the node
    graph.removeNode(node);
  }

  /**
   * Redo this edit.
   */
  public void redo() {
    //restore removed node
    graph.reInsertNode(node);
  }
}//class NodeAddEdit
