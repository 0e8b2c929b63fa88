/*
 * Answers tree questions by counting: a root is a node of in-degree 0, and a tree has one edge
 * fewer than nodes and a single component.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Queries on trees.
 */
public final class Trees {
  private Trees() {
  }

  /** Returns the root of the directed tree: its first node without incoming edges, or null. */
  public static Node getRoot(DataHolder graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        return nc.node();
      }
    }
    return null;
  }

  /** Tells whether the graph, its edges taken both ways, is a tree: connected, without cycles. */
  public static boolean isTree(DataHolder graph) {
    // A single node with no edges passes; an empty graph fails, since it would need -1 edges.
    return graph.edgeCount() == graph.nodeCount() - 1 && Components.find(graph).length == 1;
  }
}
