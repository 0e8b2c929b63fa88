package graph.support;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The default layerer: it breaks the cycles of the graph at the edges that a depth-first search
 * finds leading back onto its path, and then puts every node one layer below the lowest of its
 * predecessors (longest path from the sources).
 */
public class DefaultLayerOrdering implements LayerOrdering {

  /**
   * Writes the layer of every node, 0 to n-1, into layerMap, adds the edges that must be
   * reversed to reach that layering to reversedEdges and returns n.
   */
  public int layerOf(LayoutGraph graph, NodeBoolMap layerMap, EdgeList reversedEdges) {
    if (graph.isEmpty()) {
      return 0;
    }
    final int n = graph.nodeCount();
    final boolean[] backEdge = new boolean[graph.edgeCount()];
    findBackEdges(graph, backEdge);
    // remaining in-degree of every node once the back edges count the other way round
    final int[] pending = new int[n];
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      if (edge.source() == edge.target()) {
        continue;
      }
      if (backEdge[edge.index()]) {
        reversedEdges.add(edge);
        pending[edge.source().index()]++;
      } else {
        pending[edge.target().index()]++;
      }
    }
    final int[] layer = new int[n];
    final NodeList ready = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (pending[nc.node().index()] == 0) {
        ready.add(nc.node());
      }
    }
    int maxLayer = 0;
    while (!ready.isEmpty()) {
      final Node node = ready.pop();
      maxLayer = Math.max(maxLayer, layer[node.index()]);
      layerMap.setInt(node, layer[node.index()]);
      for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
        final Edge edge = ec.edge();
        if (edge.source() == edge.target()) {
          continue;
        }
        // the edge leaves node in the layering direction
        final boolean leaves = backEdge[edge.index()] ? edge.target() == node : edge.source() == node;
        if (leaves) {
          final Node next = edge.opposite(node);
          layer[next.index()] = Math.max(layer[next.index()], layer[node.index()] + 1);
          if (--pending[next.index()] == 0) {
            ready.add(next);
          }
        }
      }
    }
    return maxLayer + 1;
  }

  /** Marks the edges that lead from a node to a node on the current path of a depth-first search. */
  private static void findBackEdges(LayoutGraph graph, boolean[] backEdge) {
    final int n = graph.nodeCount();
    // 0 unvisited, 1 on the path, 2 done
    final int[] state = new int[n];
    final Deque stack = new ArrayDeque();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (state[nc.node().index()] != 0) {
        continue;
      }
      state[nc.node().index()] = 1;
      stack.push(new Object[] {nc.node(), nc.node().outEdges()});
      while (!stack.isEmpty()) {
        final Object[] top = (Object[]) stack.peek();
        final EdgeCursor ec = (EdgeCursor) top[1];
        if (!ec.ok()) {
          state[((Node) top[0]).index()] = 2;
          stack.pop();
          continue;
        }
        final Edge edge = ec.edge();
        ec.next();
        final Node target = edge.target();
        if (state[target.index()] == 1) {
          backEdge[edge.index()] = edge.source() != target;
        } else if (state[target.index()] == 0) {
          state[target.index()] = 1;
          stack.push(new Object[] {target, target.outEdges()});
        }
      }
    }
  }
}
