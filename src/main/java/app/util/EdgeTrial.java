/*
 * Temporarily removes nodes and edges from a graph and records them in two lists, so reInsertNode
 * and reInsertEdge can put them back later. Hiding a node first hides each of its edges through
 * removeEdge, so every edge that goes with a node is recorded. An edge is restored only once both
 * its end nodes are back, which is why unhideAll reinserts the nodes before the edges. The loops
 * that restore edges work on a copy of the hidden-edge list, because restoreEdge removes from it.
 */
package app.util;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import java.util.Iterator;

/**
 * Hides nodes and edges of a graph for a while and brings them back. Hiding a node hides its
 * edges too; {@link #unhideAll()} restores every hidden node and then every hidden edge.
 */
public class EdgeTrial {
  private final DataHolder graph;
  private final NodeList hiddenNodes = new NodeList();
  private final EdgeList hiddenEdges = new EdgeList();

  /** Creates a hider for the graph; nothing is hidden yet. */
  public EdgeTrial(DataHolder graph) {
    this.graph = graph;
  }

  /** Hides the node and its edges. */
  public void hide(Node node) {
    // Nodes that are not in the graph, including ones already hidden, are skipped, so hiding a
    // node twice records it once.
    if (!graph.contains(node)) {
      return;
    }
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      removeEdge(ec.edge());
    }
    graph.removeNode(node);
    hiddenNodes.add(node);
  }

  /** Hides every node of the graph and its edges. */
  public void begin() {
    // The nodes are copied into a new list before any of them is hidden, so the loop walks a fixed
    // set.
    hide(new NodeList(graph.nodes()));
  }

  /** Returns the graph whose nodes and edges this hider hides. */
  public DataHolder getLayouter() {
    return graph;
  }

  /** Hides the nodes of the list and their edges. */
  public void hide(NodeList nodes) {
    for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
      hide(nc.node());
    }
  }

  /** Hides the edge. */
  public void removeEdge(Edge edge) {
    // The same contains check as for nodes: an edge that is already hidden, for example with its
    // node, is not recorded again.
    if (graph.contains(edge)) {
      graph.removeEdge(edge);
      hiddenEdges.add(edge);
    }
  }

  /** Hides the edges that the cursor walks over. */
  public void hideEdges(EdgeCursor edges) {
    for (; edges.ok(); edges.next()) {
      removeEdge(edges.edge());
    }
  }

  /** Hides the edges of the list. */
  public void hideEdges(EdgeList edges) {
    hideEdges(edges.cursor());
  }

  /** Restores the hidden edge if both its end nodes are in the graph. */
  public void restoreEdge(Edge edge) {
    // An edge whose end node is still hidden stays in the list; a later unhide of that node with
    // restoreEdges, or a call to unhideEdges, brings it back.
    if (hiddenEdges.contains(edge) && graph.contains(edge.source())
        && graph.contains(edge.target())) {
      hiddenEdges.remove(edge);
      graph.reInsertEdge(edge);
    }
  }

  /** Restores every hidden edge whose end nodes are in the graph, in the order they were hidden. */
  public void unhideEdges() {
    unhideEdges(new EdgeList(hiddenEdges));
  }

  /** Restores the hidden edges of the list whose end nodes are in the graph. */
  public void unhideEdges(EdgeList edges) {
    for (EdgeCursor ec = edges.cursor(); ec.ok(); ec.next()) {
      restoreEdge(ec.edge());
    }
  }

  /** Restores the hidden node; with restoreEdges also its hidden edges to nodes in the graph. */
  public void unhide(Node node, boolean restoreEdges) {
    // remove returns false for a node that is not hidden, so the call then does nothing.
    if (hiddenNodes.remove(node)) {
      graph.reInsertNode(node);
      if (restoreEdges) {
        for (Iterator it = new EdgeList(hiddenEdges).iterator(); it.hasNext();) {
          final Edge e = (Edge) it.next();
          // Example: hiding u hides the edge u-v; unhide(u, true) restores that edge only if v is
          // in the graph at that point.
          if (e.source() == node || e.target() == node) {
            restoreEdge(e);
          }
        }
      }
    }
  }

  /** Restores the hidden nodes of the list; with restoreEdges also their hidden edges. */
  public void unhide(NodeList nodes, boolean restoreEdges) {
    for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
      unhide(nc.node(), restoreEdges);
    }
  }

  /** Restores every hidden node, then every hidden edge. */
  public void unhideAll() {
    while (!hiddenNodes.isEmpty()) {
      graph.reInsertNode(hiddenNodes.pop());
    }
    unhideEdges();
  }

  /** Returns the nodes that are hidden now. */
  public NodeList getHiddenNodes() {
    return new NodeList(hiddenNodes);
  }

  /** Returns a cursor over the nodes that are hidden now. */
  public NodeCursor nodes() {
    return getHiddenNodes().cursor();
  }

  /** Returns a cursor over the edges that are hidden now. */
  public EdgeCursor edges() {
    return new EdgeList(hiddenEdges).cursor();
  }
}
