/*
 * Orders the nodes of a directed graph topologically by repeatedly taking the nodes whose in-edges
 * have all been used up.
 */
package graph.algo;

import app.graph.DataHolder;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.NodeList;

/**
 * Orderings of the nodes of a directed graph.
 */
public final class GraphSorting {
  private GraphSorting() {
  }

  /**
   * Returns the nodes so that every edge runs from an earlier to a later node. Nodes without
   * remaining in-edges are taken in the graph's node order. Nodes on a cycle are left out.
   */
  public static NodeList topologicalSort(DataHolder graph) {
    // Indexed by node index, so node indices must run from 0 to nodeCount - 1.
    final int[] remaining = new int[graph.nodeCount()];
    final NodeList result = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node node = nc.node();
      remaining[node.index()] = node.inDegree();
      if (node.inDegree() == 0) {
        result.add(node);
      }
    }
    // result grows while it is read: every node whose last in-edge is used up is appended.
    for (NodeCursor2 cell = result.firstCell(); cell != null; cell = cell.next()) {
      final Node node = (Node) cell.getInfo();
      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        final Node target = ec.edge().target();
        // A self-loop keeps its node's count above 0, so such a node is never appended. For a→b,
        // a→c, b→c the result is a, b, c.
        if (--remaining[target.index()] == 0) {
          result.add(target);
        }
      }
    }
    return result;
  }
}
