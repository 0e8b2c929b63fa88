/*
 * Assigns layers in two phases. findBackEdges runs an iterative depth-first search to mark the
 * edges that close cycles. layerOf then treats those edges as reversed and gives every node its
 * longest-path layer from the sources in a ready-list pass. With the shorten flag set, shorten
 * then pulls nodes toward their successors and renumbers the layers without gaps. Self-loops are
 * skipped throughout and never constrain a layer.
 */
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
  /** The policy that moves nodes with more outgoing than incoming edges down. */
  private static final byte SHORTEN = 2;

  /**
   * Defaults to 0, which leaves the longest-path layering as it is.
   */
  private byte flag;

  /**
   * Sets the layering policy: with 2, every node with more outgoing than incoming edges is then
   * moved down to just above its highest successor, which shortens its edges; with any other
   * value every node stays one layer below its lowest predecessor.
   */
  public void setFlag(byte flag) {
    this.flag = flag;
  }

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
      // Self-loops neither raise nor lower a count, so they cannot keep a node from becoming
      // ready.
      if (edge.source() == edge.target()) {
        continue;
      }
      if (backEdge[edge.index()]) {
        reversedEdges.add(edge);
        // A back edge counts against its source because it is followed from target to source. In
        // the cycle a→b→c→a, with the search starting at a, c→a is the back edge. So a starts
        // ready, b waits on a, and c waits on both b and a.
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
      // A node leaves the list only after all its predecessors have raised its layer, so the layer
      // read here is final. Reversing the back edges leaves no cycle, so every node gets a layer;
      // in the example a, b and c get 0, 1 and 2.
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
          // Longest path, so the lowest predecessor decides: c gets max(0 + 1, 1 + 1) = 2.
          layer[next.index()] = Math.max(layer[next.index()], layer[node.index()] + 1);
          if (--pending[next.index()] == 0) {
            ready.add(next);
          }
        }
      }
    }
    if (flag == SHORTEN) {
      return shorten(graph, layerMap, backEdge, maxLayer + 1);
    }
    return maxLayer + 1;
  }

  /**
   * Moves the nodes with more outgoing than incoming edges down, the lowest first, drops the
   * layers left empty and returns the new layer count.
   */
  private static int shorten(LayoutGraph graph, NodeBoolMap layerMap, boolean[] backEdge, int count) {
    final NodeList[] byLayer = new NodeList[count];
    for (int i = 0; i < count; i++) {
      byLayer[i] = new NodeList();
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      byLayer[layerMap.getInt(nc.node())].add(nc.node());
    }
    final boolean[] used = new boolean[count];
    // Goes from the bottom layer up, so the successors of a node, which all lie in higher-numbered
    // layers, already have their final layers when the node moves.
    for (int i = count - 1; i >= 0; i--) {
      for (NodeCursor nc = byLayer[i].cursor(); nc.ok(); nc.next()) {
        final Node node = nc.node();
        int out = 0;
        int in = 0;
        int below = count;
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
          final Edge edge = ec.edge();
          if (edge.source() == edge.target()) {
            continue;
          }
          if (backEdge[edge.index()] ? edge.target() == node : edge.source() == node) {
            out++;
            below = Math.min(below, layerMap.getInt(edge.opposite(node)));
          } else {
            in++;
          }
        }
        // out > in means the node has at least one successor, so below is a real layer and below -
        // 1 is never above the node's current layer.
        if (out > in) {
          layerMap.setInt(node, below - 1);
        }
        used[layerMap.getInt(node)] = true;
      }
    }
    final int[] compact = new int[count];
    int next = 0;
    // compact maps an old layer to the number of used layers before it: with used = true, false,
    // true, layer 2 becomes 1 and 2 is returned.
    for (int i = 0; i < count; i++) {
      compact[i] = next;
      if (used[i]) {
        next++;
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      layerMap.setInt(nc.node(), compact[layerMap.getInt(nc.node())]);
    }
    return next;
  }

  /** Marks the edges that lead from a node to a node on the current path of a depth-first search. */
  static void findBackEdges(LayoutGraph graph, boolean[] backEdge) {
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
        // The cursor is advanced before any push, so the search resumes with the next out-edge
        // when it comes back to this node.
        ec.next();
        final Node target = edge.target();
        if (state[target.index()] == 1) {
          // An edge to a node still on the path closes a cycle; self-loops are excluded here.
          // Edges to finished nodes stay unmarked.
          backEdge[edge.index()] = edge.source() != target;
        } else if (state[target.index()] == 0) {
          state[target.index()] = 1;
          stack.push(new Object[] {target, target.outEdges()});
        }
      }
    }
  }
}
