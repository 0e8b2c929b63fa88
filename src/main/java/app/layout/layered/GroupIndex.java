/*
 * Answers two grouping questions for the edge-group router: whether any node is a group node, and
 * whether an edge's ends share a parent id. Instances come only from of(), which returns null for
 * an ungrouped graph, so callers must check for null before asking.
 */
package app.layout.layered;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;

/**
 * The group hierarchy as the edge-group router sees it, from the grouping data of the graph:
 * edges that lie inside a group node (both ends with the same parent id) join no strand.
 */
final class GroupIndex {
  private final LayoutGraph graph;

  private GroupIndex(LayoutGraph graph) {
    this.graph = graph;
  }

  /** Returns the hierarchy of the graph, or null when the graph has no grouping data. */
  static GroupIndex of(LayoutGraph graph) {
    return LayoutFlags.isGrouped(graph) ? new GroupIndex(graph) : null;
  }

  /** Whether a node of the graph is marked as a group node. */
  boolean isActive() {
    // Scans the nodes at every call and stops at the first group node, so the cost is linear in
    // the node count when there is none.
    final DataMap groups = graph.getDataMap(GroupingKeys.GROUP_KEY);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (groups.getBool(nc.node())) {
        return true;
      }
    }
    return false;
  }

  /** Whether both ends of the edge lie in the same group node. */
  boolean isGrouped(Edge edge) {
    final DataMap parents = graph.getDataMap(GroupingKeys.PARENT_ID_KEY);
    // An end without a parent id never counts as grouped, even when the other end has none either;
    // two top-level nodes give null here and so false.
    final Object parent = parents.get(edge.source());
    return parent != null && parent.equals(parents.get(edge.target()));
  }
}
