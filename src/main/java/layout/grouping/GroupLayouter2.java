/*
 * Runs a core layouter on a grouped graph after adding one temporary edge from each node to its
 * parent group node, so the core layouter sees group membership as ordinary edges; those edges are
 * removed once the core call returns. canLayout and doLayout build the same edges by mapping the
 * NODE_ID_KEY values to nodes and looking up each node's PARENT_ID_KEY value. Ungrouped graphs go
 * straight to the core layouter.
 */
package layout.grouping;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractLayouter;
import app.layout.Layouter;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A layouter that takes grouping information into account.
 * This is done by temporarily introducing an edge between each
 * group member and its parent group node.
 */
public class GroupLayouter2 extends AbstractLayouter {
  public boolean canLayout(LayoutGraph graph) {
    if (LayoutFlags.isGrouped(graph)) {
      Layouter l = getCoreLayouter();
      // With no core layouter, any graph is reported as layoutable.
      if (l == null) return true;

      DataMap nodeIds = graph.getDataMap(GroupingKeys.NODE_ID_KEY);
      DataMap parentIds = graph.getDataMap(GroupingKeys.PARENT_ID_KEY);

      // Keys are node ids; if two nodes share an id, the later node in cursor order wins.
      Map nodeMap = new HashMap();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        nodeMap.put(nodeIds.get(nc.node()), nc.node());
      }
      List tmp = new ArrayList(graph.edgeCount());
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        Node n = nc.node();
        Object parentId = parentIds.get(n);
        if (parentId != null) {
          Node parent = (Node) nodeMap.get(parentId);
          // A parent id with no matching node adds no edge, so that node stays unconnected to any
          // group.
          if (parent != null) {tmp.add(graph.createEdge(n, parent));}
        }
      }
      // The check runs while the helper edges exist, so it sees the same graph doLayout hands to
      // the core layouter.
      boolean canLayout = l.canLayout(graph);
      for (int i = 0; i < tmp.size(); ++i) {graph.removeEdge((Edge) tmp.get(i));}
      return canLayout;
    } else {
      Layouter l = getCoreLayouter();
      return (l != null) ? l.canLayout(graph) : true;
    }
  }

  public void doLayout(LayoutGraph graph) {
    if (LayoutFlags.isGrouped(graph)) {
      Layouter l = getCoreLayouter();
      // Without a core layouter, a grouped graph is left unchanged.
      if (l == null) return;

      DataMap nodeIds = graph.getDataMap(GroupingKeys.NODE_ID_KEY);
      DataMap parentIds = graph.getDataMap(GroupingKeys.PARENT_ID_KEY);

      Map nodeMap = new HashMap();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        nodeMap.put(nodeIds.get(nc.node()), nc.node());
      }

      List tmp = new ArrayList(graph.edgeCount());
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        Node n = nc.node();
        Object parentId = parentIds.get(n);
        if (parentId != null) {
          Node parent = (Node) nodeMap.get(parentId);
          if (parent != null) {tmp.add(graph.createEdge(n, parent));}
        }
      }
      l.doLayout(graph);
      // Only the edges created above are removed, so the original edges stay in place.
      for (int i = 0; i < tmp.size(); ++i) {graph.removeEdge((Edge) tmp.get(i));}
    } else {
      Layouter l = getCoreLayouter();
      if (l != null) {l.doLayout(graph);}
    }
  }
}
