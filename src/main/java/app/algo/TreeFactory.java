/*
 * Orients a graph as a tree hanging from a root, using a depth-first walk that ignores edge
 * directions. Each edge the walk first uses to reach a node is reversed where needed so that it
 * points away from the root. Edges to nodes already reached stay as they are, and components other
 * than the root's are not touched.
 */
package app.algo;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes a directed tree of the tree that a graph holds.
 */
public final class TreeFactory {
  private TreeFactory() {
  }

  /**
   * Picks the first node without incoming edges as the root (the first node if there is none)
   * and reverses the edges that point towards it, so that every edge of the root's component
   * leads away from the root. Returns the root, or null for an empty graph.
   */
  public static Node createTree(LayoutGraph graph) {
    Node root = Trees.getRoot(graph);
    if (root == null) {
      root = graph.firstNode();
    }
    if (root == null) {
      return null;
    }
    final Set seen = new HashSet();
    seen.add(root);
    final List stack = new ArrayList();
    stack.add(root);
    while (!stack.isEmpty()) {
      final Node node = (Node) stack.remove(stack.size() - 1);
      // The edges are copied before any is reversed, so reversing does not change the edges being
      // walked.
      final List edges = new ArrayList();
      for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
        edges.add(ec.edge());
      }
      for (int i = 0; i < edges.size(); i++) {
        final Edge edge = (Edge) edges.get(i);
        final Node other = edge.opposite(node);
        if (seen.add(other)) {
          if (edge.target() == node) {
            graph.reverseEdge(edge);
          }
          stack.add(other);
        }
      }
    }
    return root;
  }
}
