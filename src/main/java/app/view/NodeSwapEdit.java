package app.view;

/**
 * Undoable edit action for swapping node realizers.
 */
public class NodeSwapEdit extends GraphEdit {
  private boolean swapLabels;
  /**
   * graph holds the realizer applied on undo and node holds the one applied on redo; both are node
   * realizers.
   */
  RealizedNode graph;
  RealizedNode node;

  /**
   * Create a node swap edit object for the given node realizers.
   * @param style the realizer applied on undo
   * @param state the realizer applied on redo
   * @param parentLabels set to <code>true</code> to copy the node state on swap
   */
  public NodeSwapEdit(RealizedNode style, RealizedNode state, boolean parentLabels) {
    swapLabels = parentLabels;
    graph = style;
    node = state;
  }

  /**
   * Undo this edit.
   */
  public void undo(){
    // The node is taken from the realizer now in place: node on undo, graph on redo.
    app.graph.Node n = node.getNode();
    Graph model = (Graph) n.getGraph();

  //swap node settings
    if (swapLabels) {
      //copy state realizer settings to visual realizer
      graph.copyFrom(node.getNodeState());
    }

    //apply settings of old model
    model.setRealizer(n, graph);
  }

  /**
   * Redo this edit.
   */
  public void redo(){
    app.graph.Node n = graph.getNode();
    Graph model = (Graph) n.getGraph();

    // With swapLabels set, the incoming realizer first copies the outgoing one's node state.
    if (swapLabels) {
      //copy state realizer settings to visual realizer
      node.copyFrom(graph.getNodeState());
    }

    model.setRealizer(n, node);
  }
}//class NodeSwapEdit
