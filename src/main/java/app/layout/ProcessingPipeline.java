/*
 * Lays out a grouped graph bottom-up through recursion, then makes one flat pass over the top
 * level. doLayout walks the top-level groups, and layoutContent recurses into inner groups before
 * it lays out and fits each group. layoutLevel reroutes edges, hides group content and removes the
 * grouping maps for a while, so that the level layouter sees a plain graph. moveContent follows
 * every move of a group so that nested nodes and inner bends stay with it. All helpers share the
 * LayoutFlags hierarchy, and doLayout disposes of it at the end.
 */
package app.layout;

import app.geom.DoubleInsets;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.util.EdgeTrial;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lays out a grouped graph level by level, innermost groups first: the content of every group is
 * laid out alone by the layouter that the map under {@link #NODE_LAYOUTER_KEY} gives for its
 * nodes, and the group node is fitted around it with its insets. The top level is then laid out
 * by the layouter of this pipeline as a flat graph in which every group is a single node that
 * takes over the edges of its content; the content of a group moves along with it. A graph without grouping data is laid out by that
 * layouter as a whole.
 */
public class ProcessingPipeline implements Layouter {
  /** Key of the node map that gives the layouter of the group content a node belongs to. */
  public static final Object NODE_LAYOUTER_KEY = "ProcessingPipeline.NODE_LAYOUTER_KEY";

  /**
   * These grouping maps are removed while a level layouter runs, so it sees no hierarchy.
   * Afterwards only the maps that existed are put back.
   */
  private static final Object[] GROUPING_KEYS = {GroupingKeys.GROUP_KEY,
      GroupingKeys.PARENT_ID_KEY, GroupingKeys.NODE_ID_KEY, GroupingKeys.GROUP_INSETS_KEY};

  /**
   * Used for the top level and for ungrouped graphs. It must be set before canLayout or doLayout,
   * which call it without a null check.
   */
  private Layouter layouter;

  /** Sets the layouter of the top level. */
  public void setLayouter(Layouter layouter) {
    this.layouter = layouter;
  }

  /** Tells whether the layouter of the top level can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return layouter.canLayout(graph);
  }

  /** Lays out the content of every group, then the top level. */
  public void doLayout(LayoutGraph graph) {
    if (!LayoutFlags.isGrouped(graph)) {
      layouter.doLayout(graph);
      return;
    }
    // All recursive calls share this hierarchy. The finally block disposes of it even when a
    // layouter throws.
    final LayoutFlags hierarchy = new LayoutFlags(graph);
    try {
      // Passing null asks for the nodes that have no parent group.
      final NodeList top = hierarchy.getChildren(null);
      for (NodeCursor nc = top.cursor(); nc.ok(); nc.next()) {
        if (hierarchy.isGroupNode(nc.node())) {
          // Inner content is laid out first, so each top-level group already has its final size
          // when the top level is laid out.
          layoutContent(graph, hierarchy, nc.node());
        }
      }
      layoutLevel(graph, hierarchy, top, layouter);
    } finally {
      hierarchy.dispose();
    }
  }

  /**
   * Lays out the inner groups of the group, then its children with the layouter registered for
   * them (without one they stay where they are), and fits the group node around its children;
   * the group keeps its centre and its content moves there.
   */
  private void layoutContent(LayoutGraph graph, LayoutFlags hierarchy, Node group) {
    final NodeList children = hierarchy.getChildren(group);
    // An empty group is left as it is. Without this return, fitGroup would keep its extreme
    // starting bounds and give the group an infinite negative size.
    if (children.isEmpty()) {
      return;
    }
    final DataMap layouters = graph.getDataMap(NODE_LAYOUTER_KEY);
    // The first child that has a registered layouter decides for the whole group, and later
    // children are not consulted.
    Layouter contentLayouter = null;
    for (NodeCursor nc = children.cursor(); nc.ok(); nc.next()) {
      if (hierarchy.isGroupNode(nc.node())) {
        layoutContent(graph, hierarchy, nc.node());
      }
      if (contentLayouter == null && layouters != null) {
        contentLayouter = (Layouter) layouters.get(nc.node());
      }
    }
    // The centre is taken before any layout so that the group can be put back there after it is
    // fitted.
    final Point center = graph.getCenter(group);
    if (contentLayouter != null) {
      final EdgeTrial hider = new EdgeTrial(graph);
      final NodeList others = new NodeList(graph.nodes());
      // Hides every node outside what groupOf returns for this group, so the content layouter sees
      // only that content and the edges among it.
      others.removeAll(hierarchy.groupOf(group));
      hider.hide(others);
      try {
        layoutLevel(graph, hierarchy, children, contentLayouter);
      } finally {
        // Hidden nodes come back even when the content layouter fails.
        hider.unhideAll();
      }
    }
    fitGroup(graph, group, children);
    // Example: the centre was (100, 50) and the fitted box is centred at (80, 40). Then dx = 20
    // and dy = 10 move the group and all its content back.
    final double dx = center.getX() - graph.getCenterX(group);
    final double dy = center.getY() - graph.getCenterY(group);
    graph.translateNode(group, dx, dy);
    moveContent(graph, hierarchy, group, dx, dy);
  }

  /**
   * Runs the layouter on the nodes of one level, with the content of their groups hidden and the
   * grouping maps taken off; an edge between the content of a group and another node of the level
   * is attached to the group meanwhile. Afterwards the edges get back their end nodes and end
   * points, and the content of each group moves by the distance its group moved.
   */
  private void layoutLevel(LayoutGraph graph, LayoutFlags hierarchy, NodeList level,
      Layouter levelLayouter) {
    // Holds the location of each group node of the level before layout. Afterwards it gives how
    // far each group's content has to follow.
    final Map before = new HashMap();
    // Maps every node inside a group of the level to that group, so that edge ends in content can
    // be redirected to the group.
    final Map levelNodeOf = new HashMap();
    final NodeList content = new NodeList();
    for (NodeCursor nc = level.cursor(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      if (hierarchy.isGroupNode(n)) {
        before.put(n, graph.getLocation(n));
        final NodeList inner = hierarchy.groupOf(n);
        for (NodeCursor ic = inner.cursor(); ic.ok(); ic.next()) {
          levelNodeOf.put(ic.node(), n);
        }
        content.addAll(inner);
      }
    }
    // per attached edge: the edge, its source, its target, its source point, its target point
    final List attached = new ArrayList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Node source = levelNode(levelNodeOf, e.source());
      final Node target = levelNode(levelNodeOf, e.target());
      // An edge is redirected only when one of its ends lies inside a group and its two level ends
      // differ. An edge wholly inside one group maps to source == target, so it stays as it is and
      // is hidden along with its content.
      if (source != target && (source != e.source() || target != e.target())) {
        // The original end nodes and end points are recorded so that the edge can be restored
        // exactly.
        attached.add(new Object[] {e, e.source(), e.target(), graph.getSourcePoint(e),
            graph.getTargetPoint(e)});
        graph.changeEdge(e, source, target);
      }
    }
    final EdgeTrial hider = new EdgeTrial(graph);
    // Content is hidden only after the rerouting, so the redirected edges stay visible, attached
    // to their groups.
    hider.hide(content);
    final DataMap[] grouping = new DataMap[GROUPING_KEYS.length];
    for (int i = 0; i < GROUPING_KEYS.length; i++) {
      grouping[i] = graph.getDataMap(GROUPING_KEYS[i]);
      graph.removeDataProvider(GROUPING_KEYS[i]);
    }
    try {
      levelLayouter.doLayout(graph);
    } finally {
      // This runs in finally, so even a failing layouter leaves the grouping maps, the hidden
      // content and the edge ends as they were.
      for (int i = 0; i < GROUPING_KEYS.length; i++) {
        if (grouping[i] != null) {
          graph.addDataProvider(GROUPING_KEYS[i], grouping[i]);
        }
      }
      hider.unhideAll();
      // Every redirected edge gets back its original end nodes and end points, and the end points
      // the layouter gave it are discarded.
      for (int i = attached.size() - 1; i >= 0; i--) {
        final Object[] a = (Object[]) attached.get(i);
        final Edge e = (Edge) a[0];
        graph.changeEdge(e, (Node) a[1], (Node) a[2]);
        graph.setSourcePoint(e, (Point) a[3]);
        graph.setTargetPoint(e, (Point) a[4]);
      }
    }
    // Example: a group moved from (0, 0) to (30, -10), so its content shifts by (30, -10).
    for (Iterator it = before.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      final Node group = (Node) entry.getKey();
      final Point old = (Point) entry.getValue();
      final Point now = graph.getLocation(group);
      moveContent(graph, hierarchy, group, now.getX() - old.getX(), now.getY() - old.getY());
    }
  }

  /** Returns the group of the level that holds the node, or the node itself. */
  private static Node levelNode(Map levelNodeOf, Node node) {
    // Nodes that are not inside a group of the level map to themselves.
    final Node group = (Node) levelNodeOf.get(node);
    return group != null ? group : node;
  }

  /** Moves the nodes inside the group and the bends of the edges between them. */
  private void moveContent(LayoutGraph graph, LayoutFlags hierarchy, Node group, double dx,
      double dy) {
    // A zero shift skips both passes.
    if (dx == 0.0 && dy == 0.0) {
      return;
    }
    final NodeList content = hierarchy.groupOf(group);
    for (NodeCursor nc = content.cursor(); nc.ok(); nc.next()) {
      graph.translateNode(nc.node(), dx, dy);
    }
    // Bends move only for edges with both ends in the content. Using outEdges together with the
    // target check visits each such edge once, and edges leading out of the group keep their
    // points.
    for (NodeCursor nc = content.cursor(); nc.ok(); nc.next()) {
      for (EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        if (content.contains(e.target())) {
          final List points = new ArrayList();
          // Builds a shifted copy of every point in the list, then replaces the whole path in one
          // call.
          for (Iterator it = graph.getPointList(e).iterator(); it.hasNext();) {
            final Point p = (Point) it.next();
            points.add(new Point(p.getX() + dx, p.getY() + dy));
          }
          graph.setPoints(e, points);
        }
      }
    }
  }

  /** Sets the group node to the bounding box of the children, grown by the group's insets. */
  private void fitGroup(LayoutGraph graph, Node group, NodeList children) {
    // The bounds start at extreme values so that the first child sets them. The caller returns
    // early for an empty group, so there is always at least one child here.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (NodeCursor nc = children.cursor(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      minX = Math.min(minX, graph.getX(n));
      minY = Math.min(minY, graph.getY(n));
      maxX = Math.max(maxX, graph.getX(n) + graph.getWidth(n));
      maxY = Math.max(maxY, graph.getY(n) + graph.getHeight(n));
    }
    final DataMap insetsMap = graph.getDataMap(GroupingKeys.GROUP_INSETS_KEY);
    // Without an insets map the box is just the bounds of the children.
    final DoubleInsets insets = insetsMap == null ? null : DoubleInsets.valueOf(insetsMap.get(group));
    if (insets != null) {
      minX -= insets.left;
      minY -= insets.top;
      maxX += insets.right;
      maxY += insets.bottom;
    }
    // Example: children spanning x 10..50 and y 0..20 with insets of 5 on every side give location
    // (5, -5) and size 50×30.
    graph.setLocation(group, minX, minY);
    graph.setSize(group, maxX - minX, maxY - minY);
  }
}
