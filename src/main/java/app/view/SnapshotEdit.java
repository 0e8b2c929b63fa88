package app.view;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Undoable edit action that restores the selected items from
 * realizer snapshots taken at construction time.
 */
public class SnapshotEdit extends GraphEdit {
  /**
   * This table holds both node and edge snapshots, keyed by the node or edge itself.
   */
  Hashtable savedNodes;
  /**
   * Created on the first undo and reused after that; later undos overwrite the entries for the
   * same keys.
   */
  Hashtable redoState;
  Graph graph;
  private boolean keepLabels;

  /**
   * Create a new snapshot edit for the selected items.
   * @param snapshot the graph holding the realizers
   * @param selectedNodes the list of selected nodes
   * @param selectedEdges the list of selected edges
   * @param swapLabels set to <code>true</code> to copy the current states on swap
   */
  public SnapshotEdit(Graph snapshot,
    app.graph.NodeCursor selectedNodes,
    app.graph.EdgeCursor selectedEdges,
    boolean swapLabels)
  {
    super();

    //keep labels of original model?
    keepLabels = swapLabels;
    graph = snapshot;

    //evaluate amount of selected items
    int count = selectedNodes == null ? 0 : selectedNodes.size();
    // A null cursor counts as zero items and is skipped by the loops below.
    count += selectedEdges == null ? 0 : selectedEdges.size();

    // Twice the item count as capacity keeps the table under Hashtable's 0.75 load factor without
    // rehashing; a count of zero is also accepted.
    savedNodes = new Hashtable(2*count);

    //register all selected nodes
    for (;selectedNodes != null && selectedNodes.ok();
          selectedNodes.next())
    {
      // The cursors are advanced to their end and never reset, so the constructor consumes them.
      savedNodes.put(selectedNodes.node(),
        graph.getNodeRealizer(selectedNodes.node()).snapshot());
    }

    //register all selected edges
    for (;selectedEdges != null && selectedEdges.ok();
          selectedEdges.next())
    {
      savedNodes.put(selectedEdges.edge(),
        graph.getEdgeRealizer(selectedEdges.edge()).snapshot());
    }
  }//constructor

  /**
   * Undo this edit.
   */
  public void undo() {
    // The realizers replaced here are kept for redo.
    if (redoState == null) redoState = new Hashtable(savedNodes.size());

    //restore state of nodes/edges in model
    for (Enumeration nodes = savedNodes.keys(); nodes.hasMoreElements(); ) {
      // Each key is either a node or an edge and is handled by exactly one of the two type checks.
      Object item = nodes.nextElement();

      //restore node state
      if (item instanceof app.graph.Node) {
        //get current node realizer
        RealizedNode visualNode =
          graph.getNodeRealizer((app.graph.Node) item);

        //save redo state
        redoState.put(item, visualNode);

        //get saved node realizer
        RealizedNode stateNode =
          (RealizedNode) savedNodes.get(item);

        //swap node settings
        if (keepLabels) stateNode.copyFrom(visualNode.getNodeState());

        //apply settings of old realizer
        graph.setRealizer((app.graph.Node) item, stateNode);
      }//if instanceof Node

      //restore edge state
      if (item instanceof app.graph.Edge) {
        //get current edge realizer
        EdgeRealizer visualEdge =
          graph.getEdgeRealizer((app.graph.Edge) item);

        //save redo state
        redoState.put(item, visualEdge);

        //get saved edge realizer
        EdgeRealizer stateEdge =
          (EdgeRealizer) savedNodes.get(item);

        //copy visual realizer settings to state realizer
        if (keepLabels) stateEdge.copyFrom(visualEdge.getEdgeState());

        //apply settings of old realizer
        graph.setRealizer((app.graph.Edge) item, stateEdge);
      }//if instanceof Edge
    }//for
  }//method undo


  /**
   * Redo this edit.
   */
  public void redo() {
    //restore state of nodes/edges in model
    for (Enumeration nodes = redoState.keys(); nodes.hasMoreElements(); ) {
      // Redo applies the realizers kept by undo. With keepLabels set, they first take over the
      // current state, just as in undo.
      Object item = nodes.nextElement();

      //restore node state
      if (item instanceof app.graph.Node) {
        //get current node realizer
        RealizedNode stateNode =
          graph.getNodeRealizer((app.graph.Node) item);

        //get node realizer saved for redo
        RealizedNode visualNode =
          (RealizedNode) redoState.get(item);

        //swap node settings
        if (keepLabels) visualNode.copyFrom(stateNode.getNodeState());

        //apply settings of old realizer
        graph.setRealizer((app.graph.Node) item, visualNode);
      }//if instanceof Node

      //restore edge state
      if (item instanceof app.graph.Edge) {
        //get current edge realizer
        EdgeRealizer stateEdge =
          graph.getEdgeRealizer((app.graph.Edge) item);

        //get edge state from redo realizer
        EdgeRealizer visualEdge =
          (EdgeRealizer) redoState.get(item);

        //copy state realizer settings to visual realizer
        if (keepLabels) visualEdge.copyFrom(stateEdge.getEdgeState());

        //apply settings of old realizer
        graph.setRealizer((app.graph.Edge) item, visualEdge);
      }//if instanceof Edge
    }//for
  }//method redo
}//class SnapshotEdit
