/*
 * Holds the constants and the per-graph state of partial layout: two String keys under which node
 * and edge flags are registered, and a group hierarchy that the constructor builds once from the
 * graph and of returns.
 */
package app.routing;

import app.graph.DataHolder;
import layout.grouping.LayoutFlags;

/**
 * Shared state of the partial layout helpers: the keys that mark partial nodes and edges, the
 * group hierarchy of the graph being laid out, and the leftover debug switch.
 */
class PartialLayoutHelper {
  /** Leftover debug switch; nothing assigns it, so it stays false. */
  static boolean DEBUG;

  /** Key of the node flags that mark the partial nodes. */
  static final Object NODE_PARTIAL_KEY = "PartialLayoutHelper.NODE_PARTIAL_KEY";

  /** Key of the edge flags that mark the partial edges. */
  static final Object EDGE_PARTIAL_KEY = "PartialLayoutHelper.EDGE_PARTIAL_KEY";

  private final LayoutFlags hierarchy;

  /** A helper for the graph, reading its group hierarchy. */
  PartialLayoutHelper(DataHolder graph) {
    this.hierarchy = new LayoutFlags(graph);
  }

  /** The group hierarchy of the helper's graph. */
  static LayoutFlags of(PartialLayoutHelper helper) {
    return helper.hierarchy;
  }
}
