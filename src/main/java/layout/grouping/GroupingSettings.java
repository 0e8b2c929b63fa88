/*
 * Lays out a grouped graph recursively. doLayout checks for grouping data, reads the group marks
 * and builds a hierarchy, then layoutGroup descends from the whole graph. For each root it first
 * lays out the marked groups beneath it and records where each of their nodes stands. The
 * collector then brackets the delegate run and the bounds query for the root's content, and
 * finally the content of every inner group that the delegate moved is shifted along. keyMap and
 * hierarchy are set only during doLayout, and the static helpers read them there.
 */
package layout.grouping;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.Layouter;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lays out a grouped graph group by group, innermost groups first: the content of each group is
 * laid out alone by the delegate layouter and the group node is then set to the bounds that the
 * bounds provider gives for that content. When the layout of an enclosing group moves a group
 * node, the group's content moves along. Without recursion the delegate lays out only the top
 * level, where each group is a single node; the groups keep the arrangement of their content and
 * are only fitted around it.
 */
public class GroupingSettings implements Layouter {
  private boolean enabled;
  private BoundsProvider settings = new GroupNodeSettings();
  private Layouter delegate = new NullLayouter();

  /** The group marks of the graph being laid out. */
  private DataMap keyMap;
  /** The group hierarchy of the graph being laid out. */
  private LayoutFlags hierarchy;
  private final GroupFilter groupFilter = new GroupFilter();

  /** Creates settings without recursion whose delegate keeps the nodes where they are. */
  public GroupingSettings() {
  }

  /** Tells whether the delegate lays out the content of every group, not only the top level. */
  public boolean isEnabled() {
    return enabled;
  }

  /** Sets whether the delegate lays out the content of every group (true) or only the top level. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Returns the provider of the group node bounds. */
  public BoundsProvider getSettings() {
    return settings;
  }

  /** Sets the provider of the group node bounds; null leaves the group nodes as they are. */
  public void setSettings(BoundsProvider settings) {
    this.settings = settings;
  }

  /** Returns the layouter that lays out the content of each group. */
  public Layouter getDelegate() {
    return delegate;
  }

  /** Sets the layouter that lays out the content of each group. */
  public void setDelegate(Layouter delegate) {
    this.delegate = delegate;
  }

  /** Tells whether the delegate layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    // With no delegate nothing can refuse the graph, so any graph is accepted.
    return delegate == null || delegate.canLayout(graph);
  }

  /**
   * Lays out the groups of the graph. A graph without the grouping data maps is laid out by the
   * delegate as a whole.
   */
  public void doLayout(LayoutGraph graph) {
    if (!LayoutFlags.isGrouped(graph)) {
      if (delegate != null) {
        delegate.doLayout(graph);
      }
      return;
    }
    keyMap = graph.getDataMap(GroupingKeys.GROUP_KEY);
    hierarchy = new LayoutFlags(graph);
    // The whole graph is the root (null) of the first call, and the recursion reaches every marked
    // group from there.
    layoutGroup(graph, new GroupCollector(this, graph, hierarchy), null);
    // Cleared after the run, so between runs getKeyMap gives null and isGroupNode answers false.
    hierarchy.dispose();
    hierarchy = null;
    keyMap = null;
  }

  /**
   * Lays out the groups laid out on their own inside the root first, then the root's content with
   * those groups as single nodes, and sets the root's bounds; null stands for the whole graph.
   */
  private void layoutGroup(LayoutGraph graph, GroupCollector collector, Node root) {
    final List inner = new ArrayList();
    final NodeList toVisit = hierarchy.getChildren(root);
    // A child with content that is a marked group goes into inner. A child with content but no
    // mark is searched through, so marked groups nested in unmarked ones still count; children
    // without content are skipped.
    while (!toVisit.isEmpty()) {
      final Node child = toVisit.pop();
      if (isHierarchyGroup(this, child, hierarchy)) {
        if (isGroupNode(this, child)) {
          inner.add(child);
        } else {
          toVisit.addAll(hierarchy.getChildren(child));
        }
      }
    }
    final Map before = new HashMap();
    for (Iterator it = inner.iterator(); it.hasNext();) {
      final Node group = (Node) it.next();
      // Inner groups are laid out before their root, so their size and content are final when the
      // root is laid out. Each location is recorded afterwards so that later moves can be
      // detected.
      layoutGroup(graph, collector, group);
      before.put(group, graph.getLocation(group));
    }

    collector.collectGroup(root);
    // Without recursion only the null root reaches the delegate; inner roots still get their
    // bounds below.
    if (delegate != null && (enabled || root == null)) {
      delegate.doLayout(graph);
    }
    Rectangle2D bounds = null;
    // Bounds are asked for only for a real group, with a provider set, while the root is not in
    // the graph. They are read inside the collection but written only after finishCollect and the
    // inner moves.
    if (root != null && settings != null && !graph.contains(root)) {
      bounds = settings.boundsOf(graph, root, hierarchy.getChildren(root));
    }
    collector.finishCollect();

    for (Iterator it = inner.iterator(); it.hasNext();) {
      final Node group = (Node) it.next();
      final Point old = (Point) before.get(group);
      final Point now = graph.getLocation(group);
      // Example: a group recorded at (10,10) and now at (40,25) has all its content shifted by
      // (30,15); an unmoved group causes no work.
      if (!old.equals(now)) {
        moveContent(graph, group, now.getX() - old.getX(), now.getY() - old.getY());
      }
    }
    if (bounds != null) {
      graph.setLocation(root, bounds.getX(), bounds.getY());
      graph.setSize(root, bounds.getWidth(), bounds.getHeight());
    }
  }

  /** Moves all nodes inside the group and the bends of the edges between them by dx, dy. */
  private void moveContent(LayoutGraph graph, Node group, double dx, double dy) {
    final NodeList content = new NodeList();
    // Gathers every descendant, not only the direct children, so nested content moves along with
    // the group.
    final NodeList toVisit = hierarchy.getChildren(group);
    while (!toVisit.isEmpty()) {
      final Node n = toVisit.pop();
      content.add(n);
      toVisit.addAll(hierarchy.getChildren(n));
    }
    for (NodeCursor nc = content.cursor(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      graph.translateNode(n, dx, dy);
      for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        // Only out-edges whose target gives a non-null portsOf answer for this group get their
        // bends shifted, each copied to a new point moved by dx and dy; other edges keep their
        // bends.
        if (hierarchy.portsOf(e.target(), group) != null) {
          final List points = new ArrayList();
          for (Iterator it = graph.getPointList(e).iterator(); it.hasNext();) {
            final Point p = (Point) it.next();
            points.add(new Point(p.getX() + dx, p.getY() + dy));
          }
          graph.setPoints(e, points);
        }
      }
    }
  }

  /** Returns the group marks of the graph being laid out. */
  static DataMap getKeyMap(GroupingSettings gs) {
    return gs.keyMap;
  }

  /** Tells whether the node is a marked group node, whose content is handled on its own. */
  static boolean isGroupNode(GroupingSettings gs, Node node) {
    // False whenever no group map is present, which includes any time outside doLayout.
    return gs.keyMap != null && gs.keyMap.getBool(node);
  }

  /** Tells whether the node has content in the group hierarchy. */
  static boolean isHierarchyGroup(GroupingSettings gs, Node node, LayoutFlags hierarchy) {
    // Having children in the hierarchy is all that counts; the group marks are not consulted.
    return !hierarchy.getChildren(node).isEmpty();
  }

  /** Returns the filter that tells which group nodes take part in the layout of their content. */
  static GroupFilter getGroupFilter(GroupingSettings gs) {
    return gs.groupFilter;
  }

  /** Tells which group nodes and edges stay in the layout of a group's content. */
  class GroupFilter {
    /**
     * Tells whether the group node is laid out together with its content: so it is when no bounds
     * provider sets its bounds.
     */
    boolean isGroup(Node group) {
      // True for any non-null group exactly when no bounds provider is set; once a provider is
      // set, every group answers false.
      return group != null && settings == null;
    }

    /** Tells whether an edge between a group node and its content stays: only a self loop does. */
    boolean isExtra(Edge edge) {
      return edge.source() == edge.target();
    }
  }
}
