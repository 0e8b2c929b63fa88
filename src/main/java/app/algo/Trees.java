package app.algo;

import app.graph.DataHolder;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Queries on directed trees.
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
}
