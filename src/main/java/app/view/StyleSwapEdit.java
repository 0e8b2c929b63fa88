package app.view;

/**
 * Undoable style edit. Uses a swap method for undo/redo operations.
 */
public class StyleSwapEdit extends GraphEdit {
  private boolean swapLabels;
  EdgeRealizer first;
  EdgeRealizer second;

  /**
   * Create a style edit object for the given edge realizers.
   * @param style the realizer applied on undo
   * @param state the realizer applied on redo
   * @param parentLabels set to <code>true</code> to copy the edge state on swap
   */
  public StyleSwapEdit(EdgeRealizer style, EdgeRealizer state, boolean parentLabels) {
    swapLabels = parentLabels;
    first = style;
    second = state;
  }

  /**
   * Undo this edit.
   */
  public void undo(){
    // The edge is taken from the realizer now in place: second on undo, first on redo.
    app.graph.Edge e = second.getEdge();
    // The cast requires the edge's graph to be a Graph; otherwise a ClassCastException is
    // thrown.
    Graph model = (Graph) e.getGraph();

  //swap edge settings
    if (swapLabels) {
      //copy state realizer settings to visual realizer
      first.copyFrom(second.getEdgeState());
    }

    //apply the first realizer
    model.setRealizer(e, first);
  }

  /**
   * Redo this edit.
   */
  public void redo(){
    app.graph.Edge e = first.getEdge();
    Graph model = (Graph) e.getGraph();

    //copy state realizer settings to visual realizer
    if (swapLabels) {
      // With swapLabels set, the incoming realizer first takes over the outgoing realizer's edge
      // state, and then it is applied.
      second.copyFrom(first.getEdgeState());
    }

    model.setRealizer(e, second);
  }
}//class StyleSwapEdit
