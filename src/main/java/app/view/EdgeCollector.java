/*
 * Holds the shared state of an edge walk as package fields that the walk reads and writes
 * directly: a queue of pending work, the group hierarchy, a bit set of visited group node indexes
 * and the list that collect appends to in call order.
 */
package app.view;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.PointList;
import app.view.grouping.GroupNodeUtil;
import java.util.BitSet;

/**
 * Collects the edges of a grouped graph, node by node, through {@link EdgeIterator}s. Its walk
 * pauses while work is queued; {@code visited} marks group nodes by index. No file shows the walk
 * that drives it.
 */
final class EdgeCollector {
  final PointList queue = new PointList();
  final GroupNodeUtil groups;
  final BitSet visited = new BitSet();
  final EdgeList collected = new EdgeList();

  /** Creates a collector over the hierarchy of the grouped graph. */
  EdgeCollector(GroupNodeUtil groups) {
    this.groups = groups;
  }

  /** Adds the edge to the collected edges. */
  void collect(Edge e) {
    collected.add(e);
  }

  /**
   * Returns the root of the collector's hierarchy: the parent of every top-level node, which the
   * hierarchy gives as null.
   */
  static Node getRoot(EdgeCollector collector) {
    // Always null, which matches the null parent that the hierarchy reports for top-level nodes.
    return null;
  }
}
