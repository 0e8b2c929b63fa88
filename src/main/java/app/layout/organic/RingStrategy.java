/*
 * Orders nodes as a breadth-first search from the highest-degree nodes and records each ring's
 * size for ringsOf. The first centerCount nodes by descending degree form ring 0. Each later ring
 * holds the unplaced neighbours of the previous ring. Nodes never reached are appended as a final
 * ring. The result pairs with RingLayouter's rings array.
 */
package app.layout.organic;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.RadiusStrategy;

/**
 * Orders the nodes ring by ring for a layout on concentric circles: the innermost ring holds the
 * given number of nodes of highest degree, each further ring the nodes one edge farther from
 * them, and a last ring the nodes that no path reaches.
 */
class RingStrategy implements RadiusStrategy {
  private final LayoutGraph graph;
  private final byte centerCount;
  private int[] ringSizes = new int[0];

  RingStrategy(LayoutGraph graph, byte centerCount) {
    this.graph = graph;
    this.centerCount = centerCount;
  }

  /** Returns the number of nodes in each ring of the last order, from the innermost ring. */
  static int[] ringsOf(RingStrategy strategy) {
    return strategy.ringSizes;
  }

  public NodeCursor orderNodes(LayoutGraph graph) {
    // A null argument falls back to the graph given at construction.
    final LayoutGraph g = graph != null ? graph : this.graph;
    NodeList byDegree = new NodeList(g.nodes());
    byDegree.sort((a, b) -> ((Node) b).degree() - ((Node) a).degree());
    // Indexed by node.index(), so node indices must run from 0 to nodeCount - 1.
    boolean[] placed = new boolean[g.nodeCount()];
    NodeList order = new NodeList();
    NodeList ring = new NodeList();
    // With centerCount 0 or less, ring 0 is empty, the loop below never runs, and all nodes end up
    // in the final ring.
    for (NodeCursor nc = byDegree.cursor(); nc.ok() && ring.size() < centerCount; nc.next()) {
      ring.add(nc.node());
      placed[nc.node().index()] = true;
    }
    java.util.List sizes = new java.util.ArrayList();
    while (!ring.isEmpty()) {
      order.addAll(ring);
      sizes.add(ring.size());
      NodeList next = new NodeList();
      for (NodeCursor nc = ring.cursor(); nc.ok(); nc.next()) {
        for (NodeCursor nb = nc.node().neighbors(); nb.ok(); nb.next()) {
          if (!placed[nb.node().index()]) {
            // A node is marked when it is first found, so it joins only one ring even if several
            // ring nodes are its neighbours; for path a-b-c with centerCount 1, the rings are {b}
            // then {a, c}.
            placed[nb.node().index()] = true;
            next.add(nb.node());
          }
        }
      }
      ring = next;
    }
    // The loop above ends with ring empty, so the list is reused to gather the unreached nodes in
    // degree order.
    for (NodeCursor nc = byDegree.cursor(); nc.ok(); nc.next()) {
      if (!placed[nc.node().index()]) {
        ring.add(nc.node());
      }
    }
    if (!ring.isEmpty()) {
      order.addAll(ring);
      sizes.add(ring.size());
    }
    ringSizes = new int[sizes.size()];
    for (int i = 0; i < ringSizes.length; i++) {
      ringSizes[i] = ((Integer) sizes.get(i)).intValue();
    }
    return order.cursor();
  }
}
