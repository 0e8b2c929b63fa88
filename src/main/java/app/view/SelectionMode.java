/*
 * Selects a single node or edge in the view's graph in three steps: begin clears every selection
 * of that element type, handle selects one element, and commit repaints the view. Calls must come
 * in that order, or earlier selections stay. The begin methods need the view to have a graph.
 */
package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * What a click on a view does: it selects the clicked node (kind 1) or edge (kind 2) alone in the
 * graph of the view.
 */
public class SelectionMode {
  /** 1 to act on nodes, 2 to act on edges. */
  final int kind;
  private final GraphView view;

  /** Creates the mode for the view; kind 1 selects nodes, kind 2 edges. */
  public SelectionMode(GraphView view, int kind) {
    this.view = view;
    this.kind = kind;
  }

  /** Starts a new node selection: deselects every node. */
  void beginNodeAction() {
    // Unlike HitInfo, no check for a missing graph is made here.
    final Graph graph = view.getModel();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.getNodeRealizer(nc.node()).setSelected(false);
    }
  }

  /** Selects the node. */
  void handleNode(Node n) {
    // Only sets the flag; the view shows it after commit.
    view.getModel().getNodeRealizer(n).setSelected(true);
  }

  /** Starts a new edge selection: deselects every edge. */
  void beginEdgeAction() {
    final Graph graph = view.getModel();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeRealizer((Edge) ec.current()).setSelected(false);
    }
  }

  /** Selects the edge. */
  void handleEdge(Edge e) {
    view.getModel().getEdgeRealizer(e).setSelected(true);
  }

  /** Shows the new selection in the view. */
  void commit() {
    // One repaint for the whole selection change.
    view.updateView();
  }
}
