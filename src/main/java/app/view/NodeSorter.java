/*
 * Collects a graph's node realizers in cursor order and sorts them with NodeOrderComparator.
 */
package app.view;

import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puts the node realizers of a graph into painting order: lower order first, graph order among
 * equal ones.
 */
class NodeSorter {
  /** Returns the node realizers of the graph in painting order. */
  List sort(Graph graph) {
    final List realizers = new ArrayList(graph.nodeCount());
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      realizers.add(graph.getNodeRealizer(nc.node()));
    }
    // Collections.sort is stable, so realizers of equal order keep the cursor's graph order.
    Collections.sort(realizers, new NodeOrderComparator(this));
    return realizers;
  }
}
