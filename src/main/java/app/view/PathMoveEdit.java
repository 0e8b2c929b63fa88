package app.view;

/**
 * Undoable edit action for moving a node list between graphs.
 */
public class PathMoveEdit extends GraphEdit {
  /**
   * This is the target graph of the next move; every move replaces it with the graph the path came
   * from.
   */
  app.graph.DataHolder graph;
  app.graph.NodeList path;

  /**
   * Create a new path edit for the specified path and graph
   * @param theGraph the graph to move the path to on undo
   * @param thePath the nodes to move
   */
  public PathMoveEdit(app.graph.DataHolder theGraph, app.graph.NodeList thePath) {
    graph = theGraph;
    path = thePath;
  }

  /**
   * Undo this edit.
   */
  public void undo() {
    //nothing to do for an empty path
    if (path.size() > 0) {
      //get current graph for future undo
      app.graph.DataHolder g = path.last().getGraph();

      //restore path
      g.movePath(path, graph);

      //remember the previous graph for the next swap
      graph = g;
    }
  }

  /**
   * Undo moves the path and keeps the graph it came from, so calling it again moves the path back.
   */
  public void redo() {
    //swap undo/redo directions
    undo();
  }
}//class PathMoveEdit
