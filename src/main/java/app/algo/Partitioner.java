/*
 * Merges partitions greedily by modularity gain. For each partition it keeps the summed weight of
 * its edges to every linked partition, plus its total outgoing and incoming weight; node i starts
 * as partition i. Each round scans every link, merges the best pair and updates links, weights and
 * a parent array in place. At the end the parent chains name the final partitions.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Divides the nodes of a graph into partitions of densely connected nodes. Starting from one
 * partition per node, it merges, one pair at a time, the two partitions joined by edges whose
 * merge raises the modularity most, until no merge raises it; merging goes on regardless while
 * there are more partitions than the maximum, and stops at the minimum. Only partitions joined by
 * an edge merge, so a partition never spans two connected components.
 */
public final class Partitioner {
  private Partitioner() {
  }

  /**
   * Stores the partition index (0, 1, ...) of every node in the map.
   *
   * @param directed whether the expected edge weight between two partitions counts edge directions
   * @param minCount the number of partitions below which no merge happens
   * @param maxCount the number of partitions above which every possible merge happens
   * @param weights the weight (a double) of every edge, or null for weight 1
   */
  public static void partition(DataHolder graph, NodeBoolMap partition, boolean directed,
      int minCount, int maxCount, DataMap weights) {
    final Node[] nodes = graph.getNodeArray();
    final int n = nodes.length;
    final Map index = new HashMap();
    for (int i = 0; i < n; i++) {
      index.put(nodes[i], Integer.valueOf(i));
    }
    // links[a] holds the weight of the edges between partition a and each other partition
    final TreeMap[] links = new TreeMap[n];
    final double[] out = new double[n];
    final double[] in = new double[n];
    final int[] parent = new int[n];
    for (int i = 0; i < n; i++) {
      links[i] = new TreeMap();
      parent[i] = i;
    }
    double m = 0;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final double w = weights != null ? weights.getDouble(e) : 1;
      final int s = ((Integer) index.get(e.source())).intValue();
      final int t = ((Integer) index.get(e.target())).intValue();
      m += w;
      out[s] += w;
      in[t] += w;
      // Self-loops add to the total weight and to the node's degree weights but make no link, so
      // they never make a merge look better.
      if (s != t) {
        add(links[s], t, w);
        add(links[t], s, w);
      }
    }
    int count = n;
    while (count > minCount) {
      int bestA = -1;
      int bestB = -1;
      double best = -Double.MAX_VALUE;
      for (int a = 0; a < n; a++) {
        for (Iterator it = links[a].entrySet().iterator(); it.hasNext();) {
          final Map.Entry entry = (Map.Entry) it.next();
          final int b = ((Integer) entry.getKey()).intValue();
          // Worked case, one unit edge a→b with m = 1: the directed term is (1·1 + 0·0)/1 = 1,
          // giving a gain of 1 − 1 = 0; the undirected term is (1+0)(0+1)/2 = 0.5, giving a gain
          // of 0.5.
          final double expected = directed ? (out[a] * in[b] + out[b] * in[a]) / (m * m)
              : (out[a] + in[a]) * (out[b] + in[b]) / (2 * m * m);
          final double gain = ((Double) entry.getValue()).doubleValue() / m - expected;
          // Each pair appears in both partitions' maps, so b > a considers it once; the strict
          // test keeps the first pair found on ties, lowest a first, then lowest b.
          if (b > a && gain > best) {
            best = gain;
            bestA = a;
            bestB = b;
          }
        }
      }
      // With no linked pair left, merging ends at any count, so unconnected partitions stay apart;
      // a gain of at most zero stops it only once count is within maxCount. With no edges at all,
      // m is 0, no link exists and the loop ends before anything divides by it.
      if (bestA < 0 || count <= maxCount && best <= 0) {
        break;
      }
      // merge partition bestB into bestA
      links[bestA].remove(Integer.valueOf(bestB));
      links[bestB].remove(Integer.valueOf(bestA));
      // bestB's links move to bestA, with weights summed where both linked to c, and each c's
      // entry for bestB is rewritten. Once cleared, bestB appears in no map again, so bestA and
      // bestB are always roots of the parent chains.
      for (Iterator it = links[bestB].entrySet().iterator(); it.hasNext();) {
        final Map.Entry entry = (Map.Entry) it.next();
        final int c = ((Integer) entry.getKey()).intValue();
        final double w = ((Double) entry.getValue()).doubleValue();
        links[c].remove(Integer.valueOf(bestB));
        add(links[c], bestA, w);
        add(links[bestA], c, w);
      }
      links[bestB].clear();
      out[bestA] += out[bestB];
      in[bestA] += in[bestB];
      parent[bestB] = bestA;
      count--;
    }
    // Ids are handed out in node-array order, so the first node's partition is 0 and the ids run
    // without gaps.
    final Map ids = new HashMap();
    for (int i = 0; i < n; i++) {
      int root = i;
      while (parent[root] != root) {
        root = parent[root];
      }
      Integer id = (Integer) ids.get(Integer.valueOf(root));
      if (id == null) {
        id = Integer.valueOf(ids.size());
        ids.put(Integer.valueOf(root), id);
      }
      partition.setInt(nodes[i], id.intValue());
    }
  }

  private static void add(TreeMap links, int other, double w) {
    final Double old = (Double) links.get(Integer.valueOf(other));
    links.put(Integer.valueOf(other), Double.valueOf(old != null ? old.doubleValue() + w : w));
  }
}
