/*
 * Builds a minimum spanning forest in Kruskal's manner: edges are sorted by cost and taken in that
 * order whenever their ends lie in different sets of a union-find over node indices. For a
 * triangle with costs 1, 2 and 3, the edges of cost 1 and 2 are taken and the last is skipped
 * because its ends are already joined.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeList;
import app.util.Comparisons;

import java.util.Comparator;

/**
 * Spanning trees of a graph whose edges count in both directions.
 */
public final class SpanningTrees {
  private SpanningTrees() {
  }

  /**
   * Returns the edges of a spanning forest of least total cost (one tree per connected
   * component); the cost of every edge is read from cost as a double.
   */
  public static EdgeList minimumSpanningTree(DataHolder graph, final DataMap cost) {
    final Edge[] edges = graph.getEdgeArray();
    Comparisons.sort(edges, new Comparator() {
      public int compare(Object o1, Object o2) {
        return Comparisons.compare(cost.getDouble(o1), cost.getDouble(o2));
      }
    });
    // union-find over node indices
    final int[] parent = new int[graph.nodeCount()];
    for (int i = 0; i < parent.length; i++) {
      parent[i] = i;
    }
    final EdgeList tree = new EdgeList();
    for (int i = 0; i < edges.length; i++) {
      final int a = find(parent, edges[i].source().index());
      final int b = find(parent, edges[i].target().index());
      // A self-loop always has a == b and is never taken.
      if (a != b) {
        parent[a] = b;
        tree.add(edges[i]);
      }
    }
    return tree;
  }

  /**
   * Path halving: each step points the node at its grandparent, which shortens later searches.
   */
  private static int find(int[] parent, int i) {
    while (parent[i] != i) {
      parent[i] = parent[parent[i]];
      i = parent[i];
    }
    return i;
  }
}
