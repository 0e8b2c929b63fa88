/*
 * Removes redundant edges one at a time from a snapshot of the edge array, testing each edge
 * against the graph as the earlier removals have left it.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;

/**
 * Transitive reduction of an acyclic directed graph.
 */
public final class GraphReduction {
  private GraphReduction() {
  }

  /**
   * Removes every edge whose target can also be reached from its source along a longer directed
   * path, and every second edge between the same two nodes; reachability stays as it was.
   */
  public static void reduce(DataHolder graph) {
    final Edge[] edges = graph.getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      final Edge edge = edges[i];
      final Node source = edge.source();
      final NodeList next = new NodeList();
      for (EdgeCursor out = source.outEdges(); out.ok(); out.next()) {
        // The edge itself and self-loops are skipped. A second edge to the same target still puts
        // that target in next, and reachableNodes returns its start nodes too, so one of two
        // parallel edges goes.
        if (out.edge() != edge && out.edge().target() != source) {
          next.add(out.edge().target());
        }
      }
      if (RemovalMap.reachableNodes(graph, next, Integer.MAX_VALUE).contains(edge.target())) {
        graph.removeEdge(edge);
      }
    }
  }
}
