/*
 * Computes integer layer ranks by network simplex. rank numbers the nodes in topological order and
 * copies the edges into parallel arrays. solve gives every node the least rank its predecessors
 * allow, and feasibleTree spans each component with tight edges. The loop then swaps a tree edge
 * of negative cut value for the crossing edge of least slack until none is left. The ranks are
 * finally shifted so that the smallest is 0.
 */
package app.metrics;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import graph.algo.GraphSorting;

import java.util.HashMap;
import java.util.Map;

/**
 * Ranks the nodes of an acyclic directed graph under minimum edge lengths so that the sum of the
 * weighted edge lengths is least (network simplex over a spanning tree of tight edges).
 */
public final class Ranker {
  private final int n;
  private final int m;
  /**
   * Edge e runs from node source[e] to node target[e]. Node numbers are positions in the
   * topological order, so source[e] < target[e].
   */
  private final int[] source;
  private final int[] target;
  private final int[] minLength;
  private final int[] weight;
  /**
   * Starts at all zeros, which the first pass in solve relies on.
   */
  private final int[] rank;
  /**
   * Marks the current spanning-tree edges. feasibleTree sets the marks and the exchange loop swaps
   * them.
   */
  private final boolean[] treeEdge;

  private Ranker(int n, int m) {
    this.n = n;
    this.m = m;
    source = new int[m];
    target = new int[m];
    minLength = new int[m];
    weight = new int[m];
    rank = new int[n];
    treeEdge = new boolean[m];
  }

  /**
   * Writes a rank, the smallest being 0, for every node into rankMap such that every edge
   * (u, v) has rank(v) - rank(u) at least its minimum length and the sum of weight times
   * (rank(v) - rank(u)) over all edges is least. The graph must be acyclic.
   */
  public static void rank(DataHolder graph, NodeBoolMap rankMap, DataMap minLength, DataMap weight) {
    // The sort both numbers the nodes and lets solve compute the first ranks in a single forward
    // pass.
    final Node[] nodes = GraphSorting.topologicalSort(graph).toArray();
    final Edge[] edges = graph.getEdgeArray();
    final Map index = new HashMap();
    for (int i = 0; i < nodes.length; i++) {
      index.put(nodes[i], Integer.valueOf(i));
    }
    final Ranker ranker = new Ranker(nodes.length, edges.length);
    for (int i = 0; i < edges.length; i++) {
      ranker.source[i] = ((Integer) index.get(edges[i].source())).intValue();
      ranker.target[i] = ((Integer) index.get(edges[i].target())).intValue();
      ranker.minLength[i] = minLength.getInt(edges[i]);
      ranker.weight[i] = weight.getInt(edges[i]);
    }
    ranker.solve();
    // Tail shifts in solve can leave negative ranks, so the minimum is subtracted: ranks -2, 0, 1
    // become 0, 2, 3. With no nodes nothing is written.
    int min = Integer.MAX_VALUE;
    for (int i = 0; i < nodes.length; i++) {
      min = Math.min(min, ranker.rank[i]);
    }
    for (int i = 0; i < nodes.length; i++) {
      rankMap.setInt(nodes[i], ranker.rank[i] - min);
    }
  }

  /** The nodes are numbered in topological order. */
  private void solve() {
    // every node as high as the minimum lengths allow
    for (int v = 0; v < n; v++) {
      // Every source precedes its target in topological order, so rank[source[e]] is final here.
      // For edge 0 to 1 with minimum length 2 and rank[0] = 0, node 1 gets 2.
      for (int e = 0; e < m; e++) {
        if (target[e] == v) {
          rank[v] = Math.max(rank[v], rank[source[e]] + minLength[e]);
        }
      }
    }
    // Each node not yet covered seeds a tree over its own component, so a disconnected graph gets
    // one tree per component.
    final boolean[] inTree = new boolean[n];
    for (int v = 0; v < n; v++) {
      if (!inTree[v]) {
        feasibleTree(v, inTree);
      }
    }
    // exchange tree edges with a negative cut value; the bound guards against cycling
    for (int round = 0; round < 10 * (m + 1); round++) {
      int leave = -1;
      boolean[] tail = null;
      // The first tree edge with a negative cut value leaves. Its tail component is kept for the
      // search of the entering edge.
      for (int e = 0; e < m && leave < 0; e++) {
        if (treeEdge[e]) {
          tail = tailComponent(e);
          if (cutValue(tail) < 0) {
            leave = e;
          }
        }
      }
      if (leave < 0) {
        return;
      }
      int enter = -1;
      for (int e = 0; e < m; e++) {
        // The entering edge must run from head to tail, and the one of least slack is chosen.
        // Lowering the tail by that slack makes it tight and keeps every other head-to-tail edge
        // feasible.
        if (!treeEdge[e] && !tail[source[e]] && tail[target[e]]
            && (enter < 0 || slack(e) < slack(enter))) {
          enter = e;
        }
      }
      // With no head-to-tail edge the tail cannot move, so the current ranks are kept.
      if (enter < 0) {
        return;
      }
      final int delta = slack(enter);
      // Edges from tail to head only grow longer. The negative cut value says the total weighted
      // length still drops.
      for (int v = 0; v < n; v++) {
        if (tail[v]) {
          rank[v] -= delta;
        }
      }
      // The tree stays spanning: the entering edge reconnects the two parts that the leaving edge
      // split.
      treeEdge[leave] = false;
      treeEdge[enter] = true;
    }
  }

  /**
   * Grows a tree of tight edges from the start node over its connected component, shifting the
   * tree's ranks to make the edge of least slack tight whenever the tree cannot grow.
   */
  private void feasibleTree(int start, boolean[] inTree) {
    inTree[start] = true;
    while (true) {
      boolean grown = true;
      // Repeats full passes over the edges, adding every tight edge with exactly one end in the
      // tree, until a pass adds nothing.
      while (grown) {
        grown = false;
        for (int e = 0; e < m; e++) {
          if (inTree[source[e]] != inTree[target[e]] && slack(e) == 0) {
            inTree[source[e]] = true;
            inTree[target[e]] = true;
            treeEdge[e] = true;
            grown = true;
          }
        }
      }
      // best is the crossing edge of least slack. If there is none, no edge leaves the tree, so
      // its component is spanned.
      int best = -1;
      for (int e = 0; e < m; e++) {
        if (inTree[source[e]] != inTree[target[e]] && (best < 0 || slack(e) < slack(best))) {
          best = e;
        }
      }
      if (best < 0) {
        return;
      }
      // If the tree holds the source, raising it by the slack makes best tight: slack 3 lifts all
      // tree ranks by 3, and otherwise they drop by 3. Being least, this slack keeps all crossing
      // edges feasible.
      final int delta = inTree[source[best]] ? slack(best) : -slack(best);
      for (int v = 0; v < n; v++) {
        // Nodes of earlier components are marked too and shift along, but they move as a whole, so
        // their slack is unchanged.
        if (inTree[v]) {
          rank[v] += delta;
        }
      }
    }
  }

  private int slack(int e) {
    // Zero means the edge is tight, and a negative value means it is shorter than its minimum.
    return rank[target[e]] - rank[source[e]] - minLength[e];
  }

  /** Returns the nodes that stay joined to the source of the tree edge when it is removed. */
  private boolean[] tailComponent(int removed) {
    // Depth-first search over tree edges only, skipping the removed one. Each node is pushed at
    // most once, so a stack of n suffices.
    final boolean[] tail = new boolean[n];
    final int[] stack = new int[n];
    int size = 0;
    tail[source[removed]] = true;
    stack[size++] = source[removed];
    while (size > 0) {
      final int v = stack[--size];
      for (int e = 0; e < m; e++) {
        if (treeEdge[e] && e != removed && (source[e] == v || target[e] == v)) {
          final int w = source[e] == v ? target[e] : source[e];
          if (!tail[w]) {
            tail[w] = true;
            stack[size++] = w;
          }
        }
      }
    }
    return tail;
  }

  /**
   * The weight of the edges from the tail to the head component minus the weight of the edges
   * back; only edges within the tree's component count.
   */
  private int cutValue(boolean[] tail) {
    // Edges of other components have neither end in the tail and add nothing. Tail-to-head weights
    // 1 and 2 against a head-to-tail weight 4 give -1, which marks the edge for exchange.
    int value = 0;
    for (int e = 0; e < m; e++) {
      if (tail[source[e]] && !tail[target[e]]) {
        value += weight[e];
      } else if (!tail[source[e]] && tail[target[e]]) {
        value -= weight[e];
      }
    }
    return value;
  }
}
