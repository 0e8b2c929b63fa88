/*
 * Finds the nodes reachable from a set of start nodes by a breadth-first search along out-edges,
 * bounded by a depth limit, and strips self-loops from a graph. The search records each node's
 * depth in a map that also serves as the seen set, so each node appears once and duplicate start
 * nodes are dropped.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.NodeList;

import java.util.HashMap;
import java.util.Map;

/**
 * Reachability along directed edges, and the removal of self-loops.
 */
public final class RemovalMap {
  private RemovalMap() {
  }

  /**
   * Returns the nodes that can be reached from the start nodes along at most maxDepth directed
   * edges; the start nodes themselves come first.
   */
  public static NodeList reachableNodes(DataHolder graph, NodeList start, int maxDepth) {
    final Map depth = new HashMap();
    final NodeList result = new NodeList();
    for (NodeCursor nc = start.cursor(); nc.ok(); nc.next()) {
      if (!depth.containsKey(nc.node())) {
        depth.put(nc.node(), Integer.valueOf(0));
        result.add(nc.node());
      }
    }
    // result grows while it is read, breadth first
    for (NodeCursor2 cell = result.firstCell(); cell != null; cell = cell.next()) {
      final Node node = (Node) cell.getInfo();
      final int next = ((Integer) depth.get(node)).intValue() + 1;
      // Nodes at maxDepth are kept but not expanded, so maxDepth 0 returns just the distinct start
      // nodes. Depths never exceed the node count, so next cannot overflow even for
      // Integer.MAX_VALUE.
      if (next > maxDepth) {
        continue;
      }
      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        final Node target = ec.edge().target();
        if (!depth.containsKey(target)) {
          depth.put(target, Integer.valueOf(next));
          result.add(target);
        }
      }
    }
    return result;
  }

  /** Removes the self-loops from the graph and returns them. */
  public static EdgeList removeSelfLoops(DataHolder graph) {
    final EdgeList loops = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (ec.edge().source() == ec.edge().target()) {
        loops.add(ec.edge());
      }
    }
    // The loops are collected first and removed in a second pass, so no edge is removed while the
    // graph's edge cursor is still walking.
    for (EdgeCursor ec = loops.cursor(); ec.ok(); ec.next()) {
      graph.removeEdge(ec.edge());
    }
    return loops;
  }
}
