/*
 * Wraps a GroupBorderSoaFilter built from the same router arguments and adds a group-mark test. An
 * edge counts only when the wrapped filter accepts it and one of its end nodes is marked.
 */
package layout.orthogonal;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.NodeBoolMap;
import app.util.Mapping;

/**
 * The edge filter of the group border router's later passes: an edge is routed when it passes the
 * router's original sphere of action (as in {@link GroupBorderSoaFilter}) and ends at a group node,
 * so edges already moved to nodes at their bends keep their route.
 */
class GroupBorderRestorer extends Mapping {
  private final GroupBorderSoaFilter soa;
  private final DataMap groups;

  /** Creates the filter for the original mode and maps of the router, the border nodes and the group marks. */
  GroupBorderRestorer(GroupBorderRouter router, byte origSOA, DataMap selOrigDP, DataMap selNodesDP,
      NodeBoolMap groupBorderMap, DataMap groups) {
    this.soa = new GroupBorderSoaFilter(router, origSOA, selOrigDP, selNodesDP, groupBorderMap);
    this.groups = groups;
  }

  /** Tells whether the edge passes the original filter and has an end at a group node. */
  public boolean getBool(Object key) {
    final Edge e = (Edge) key;
    // The wrapped filter runs first, so the marks are read only for edges it accepts.
    return soa.getBool(e) && (groups.getBool(e.source()) || groups.getBool(e.target()));
  }
}
