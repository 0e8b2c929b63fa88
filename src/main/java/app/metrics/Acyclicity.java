/*
 * Counts the graph as acyclic exactly when the topological sort from GraphSorting holds as many
 * nodes as the graph.
 */
package app.metrics;

import app.graph.DataHolder;
import graph.algo.GraphSorting;

/**
 * Tells whether a directed graph has a cycle.
 */
public final class Acyclicity {
  private Acyclicity() {
  }

  /** Returns true if the directed graph has no cycle; a self-loop counts as a cycle. */
  public static boolean isAcyclic(DataHolder graph) {
    return GraphSorting.topologicalSort(graph).size() == graph.nodeCount();
  }
}
