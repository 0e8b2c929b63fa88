package app.layout.filter;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.tree.DefaultPlacement;
import app.layout.tree.EdgeRouter;
import app.layout.tree.TreePlacer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the tree layouts: a subclass picks the placer of each tree node in applyLayout();
 * doLayout then places every subtree, leaves first, with the placer of its root and routes the
 * tree edges.
 */
abstract class TreeLayoutBase {
  /** The graph that is laid out. */
  LayoutGraph layoutData;

  /** The router of each tree edge, filled while the subtrees are placed. */
  final HashMap map = new HashMap();

  private final HashMap placers = new HashMap();

  /**
   * Lays out the trees of the graph whose roots have no incoming edges; nodes without a placer
   * get a DefaultPlacement.
   */
  void doLayout(LayoutGraph graph) {
    this.layoutData = graph;
    applyLayout();
    final HashMap boxes = new HashMap();
    for (NodeCursor nc = layoutData.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        place(nc.node(), boxes);
      }
    }
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      ((EdgeRouter) entry.getValue()).route(layoutData, (Edge) entry.getKey());
    }
  }

  /** Forgets the placers and routes of an earlier run. */
  protected void applyLayout() {
    placers.clear();
    map.clear();
  }

  /** Places the children of the node and of all nodes below it with the placer. */
  void placeSubtree(Node node, TreePlacer placer) {
    placers.put(node, placer);
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      placeSubtree(ec.edge().target(), placer);
    }
  }

  /** Places the children of the node alone with the placer. */
  void placeNode(Node node, TreePlacer placer) {
    placers.put(node, placer);
  }

  private void place(Node node, Map boxes) {
    final List edges = new ArrayList();
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      edges.add(ec.edge());
      place(ec.edge().target(), boxes);
    }
    TreePlacer placer = (TreePlacer) placers.get(node);
    if (placer == null) {
      placer = new DefaultPlacement();
    }
    final double x = layoutData.getX(node);
    final double y = layoutData.getY(node);
    double[] box = new double[] {
      x, y, x + layoutData.getWidth(node), y + layoutData.getHeight(node)};
    final double[] group = placer.place(layoutData, node, edges, boxes, map);
    if (group != null) {
      box = new double[] {Math.min(box[0], group[0]), Math.min(box[1], group[1]),
          Math.max(box[2], group[2]), Math.max(box[3], group[3])};
    }
    boxes.put(node, box);
  }
}
