package app.view;

/**
 * Undoable edit action for changing the endpoints of an edge.
 */
public class EdgeEndpointEdit extends GraphEdit {
  app.graph.DataHolder graph;
  app.graph.Edge edge;
  app.graph.Node oldSource;
  app.graph.Node oldTarget;

  /**
   * Create a new edit for the specified edge in the graph.
   * @param theGraph the graph that contains the edge
   * @param theEdge the edge to reconnect
   */
  public EdgeEndpointEdit(app.graph.DataHolder theGraph, app.graph.Edge theEdge) {
    graph = theGraph;
    edge = theEdge;

    //save endpoints
    oldSource = edge.source();
    // The endpoints at construction are the ones the first undo restores.
    oldTarget = edge.target();
  }

  /**
   * Undo this edit. Resets the edge's endpoints to former values.
   */
  public void undo() {
    //get last known values
    app.graph.Node s = edge.source();
    app.graph.Node t = edge.target();

    //restore old endpoints
    graph.changeEdge(edge, oldSource, oldTarget);

    //swap edge endpoints
    oldSource = s;
    // The replaced endpoints are kept, so the next call swaps them back; redo depends on this.
    oldTarget = t;
  }

  /**
   * Redo this edit.
   */
  public void redo() {
    undo();  //simply by swapping the new endpoints
  }
}//class EdgeEndpointEdit
