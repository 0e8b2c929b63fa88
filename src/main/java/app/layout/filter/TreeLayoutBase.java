/*
 * Lays out a tree by placing each subtree bottom-up. Subclasses register placers in applyLayout
 * through placeSubtree and placeNode. doLayout then places from every node that has no incoming
 * edges. The placers record an EdgeRouter per edge in map, and those routers run once all nodes
 * are placed.
 */
package app.layout.filter;

import app.algo.Trees;
import app.diagram.layout.Bounds;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.tree.DefaultPlacement;
import app.layout.tree.EdgeRouter;
import app.layout.tree.TreePlacer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tree layouts: a subclass picks the placer of each tree node in applyLayout();
 * doLayout then places every subtree, leaves first, with the placer of its root and routes the
 * tree edges.
 */
public abstract class TreeLayoutBase implements Layouter {
  /** The graph that is laid out. */
  LayoutGraph layoutData;

  /** The router of each tree edge, filled while the subtrees are placed. */
  final HashMap map = new HashMap();

  /**
   * Holds the placer of each node's subtree, set by placeSubtree; nodes missing here get a
   * DefaultPlacement.
   */
  private final HashMap placers = new HashMap();

  /** The placer that places the node beside its parent, where placeNode gave one. */
  private final HashMap nodePlacers = new HashMap();

  /**
   * Tells whether the graph holds one tree: it is not empty, connected, and has no cycle when the
   * directions of the edges are ignored (see {@link Trees#isTree}).
   */
  public boolean canLayout(LayoutGraph graph) {
    return Trees.isTree(graph);
  }

  /**
   * Lays out the tree of the graph from its root, which has no incoming edges; nodes without a
   * placer get a DefaultPlacement. A graph that is no tree stays as it is.
   */
  public void doLayout(LayoutGraph graph) {
    if (!canLayout(graph)) {
      return;
    }
    this.layoutData = graph;
    // The base applyLayout clears the maps of the last run; an override that does not call it
    // keeps the old placers and routes.
    applyLayout();
    final HashMap boxes = new HashMap();
    for (NodeCursor nc = layoutData.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        place(nc.node(), boxes);
      }
    }
    // Routing runs only after all placing is done, so each router sees the final node positions.
    // Edges come in HashMap order, which is not fixed.
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      ((EdgeRouter) entry.getValue()).route(layoutData, (Edge) entry.getKey());
    }
  }

  /** Forgets the placers and routes of an earlier run. */
  protected void applyLayout() {
    placers.clear();
    nodePlacers.clear();
    map.clear();
  }

  /** Places the children of the node and of all nodes below it with the placer. */
  void placeSubtree(Node node, TreePlacer placer) {
    // put overwrites, so a later call on a subtree replaces the placer that an earlier call on an
    // ancestor gave it.
    placers.put(node, placer);
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      placeSubtree(ec.edge().target(), placer);
    }
  }

  /**
   * Places the node alone with the placer, beside its parent: the children of a node that share
   * such a placer are placed by it as one group, the other children by the node's placer.
   */
  void placeNode(Node node, TreePlacer placer) {
    nodePlacers.put(node, placer);
  }

  private void place(Node node, Map boxes) {
    TreePlacer placer = (TreePlacer) placers.get(node);
    if (placer == null) {
      placer = new DefaultPlacement();
    }
    final Map groups = new LinkedHashMap();
    // The node's own placer goes in first and always runs, even without children, and the
    // LinkedHashMap keeps groups in order of first use. For children a, b and c, where only b has
    // a placeNode placer Q, the groups are P with the edges to a and c, then Q with the edge to b.
    groups.put(placer, new ArrayList());
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      final Node child = ec.edge().target();
      // Children are placed before their parent, so their boxes are already in boxes when the
      // parent's placers run.
      place(child, boxes);
      final Object own = nodePlacers.containsKey(child) ? nodePlacers.get(child) : placer;
      if (!groups.containsKey(own)) {
        groups.put(own, new ArrayList());
      }
      ((List) groups.get(own)).add(ec.edge());
    }
    final Bounds box = new Bounds(layoutData.getNodeLayout(node));
    for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      final Bounds group = ((TreePlacer) entry.getKey()).place(layoutData, node,
          (List) entry.getValue(), boxes, map);
      if (group != null) {
        // The node's box grows to hold each group's bounds; a null result adds nothing.
        box.include(group.getLeft(), group.getRight(), group.getTop(), group.getBottom());
      }
    }
    boxes.put(node, box);
  }
}
