/*
 * Computes a depth-first finishing order without recursion, keeping on an explicit stack each open
 * node together with its own out-edge cursor. A node finishes once its cursor is exhausted; for
 * edges a→b and b→c the result is c, b, a.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Depth-first order of the nodes of a directed graph.
 */
public final class NodeOrdering {
  private NodeOrdering() {
  }

  /**
   * Returns the nodes in the order in which a depth-first search along the out-edges finishes
   * them, each node after all the nodes it reaches; reversed, this is a topological order of an
   * acyclic graph.
   */
  public static NodeList compute(DataHolder graph) {
    final NodeList finished = new NodeList();
    final Set seen = new HashSet();
    final Deque stack = new ArrayDeque();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!seen.add(nc.node())) {
        continue;
      }
      stack.push(new Object[] {nc.node(), nc.node().outEdges()});
      while (!stack.isEmpty()) {
        final Object[] top = (Object[]) stack.peek();
        final EdgeCursor ec = (EdgeCursor) top[1];
        if (!ec.ok()) {
          finished.add(top[0]);
          stack.pop();
          continue;
        }
        final Node target = ec.edge().target();
        // The cursor moves on before a child is pushed, so when the child finishes, this node
        // resumes at its next edge instead of seeing the same edge again.
        ec.next();
        if (seen.add(target)) {
          stack.push(new Object[] {target, target.outEdges()});
        }
      }
    }
    return finished;
  }
}
