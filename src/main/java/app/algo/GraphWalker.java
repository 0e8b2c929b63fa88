/*
 * Walks a graph depth first by recursion, using every edge in both directions, and reports nodes
 * and edges to hooks that do nothing by default. start resets both visited sets, so one walker can
 * be reused, and then begins a new walk at each node that no earlier walk reached; depth restarts
 * at 0 for each of these walks.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.HashSet;
import java.util.Set;

/**
 * Depth-first walk over a graph that ignores edge directions. Subclasses override the hooks:
 * {@link #visit(Node, int)} for each node when the walk first reaches it, and
 * {@link #visitEdge(Edge, Node, boolean)} for each edge, once, when the walk first crosses it.
 */
public class GraphWalker {
  private Set visitedNodes;
  private Set visitedEdges;

  /** Walks every component of the graph, starting each at its first unvisited node. */
  public void start(DataHolder graph) {
    visitedNodes = new HashSet();
    visitedEdges = new HashSet();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!visitedNodes.contains(nc.node())) {
        walk(nc.node(), 0);
      }
    }
  }

  private void walk(Node node, int depth) {
    visitedNodes.add(node);
    visit(node, depth);
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      // Each edge is crossed once even when both of its ends are already visited, so visitEdge
      // also sees edges that close a cycle; the walk descends only into nodes not yet visited.
      if (visitedEdges.add(edge)) {
        // A self-loop counts as backward and leads back to node, which is already visited, so it
        // is reported but not followed.
        final boolean backward = edge.target() == node;
        final Node next = backward ? edge.source() : edge.target();
        visitEdge(edge, next, backward);
        if (!visitedNodes.contains(next)) {
          walk(next, depth + 1);
        }
      }
    }
  }

  /** Called when the walk reaches the node, at the given depth below its component's start. */
  protected void visit(Node node, int depth) {
  }

  /**
   * Called when the walk crosses the edge towards newCurrent; backward tells that it crosses the
   * edge against its direction.
   */
  protected void visitEdge(Edge edge, Node newCurrent, boolean backward) {
  }
}
