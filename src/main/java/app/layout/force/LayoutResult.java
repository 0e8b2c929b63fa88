/*
 * Keeps the per-node and per-edge state of one force run, keyed by graph node and edge. The
 * constructor builds one NodeData per node with a NodeLayout view over the same object, plus one
 * EdgeData and one EdgeLayout per edge. It also registers a provider, so the graph answers node
 * lookups from this state. Stages move nodes through the layouts, and the extent and weight
 * getters recompute over all nodes on each call. writeBack then fits groups and copies sizes and
 * centers to a target graph, and finish removes the provider that the constructor added.
 */
package app.layout.force;

import app.geom.DoubleInsets;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.util.Mapping;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import layout.grouping.GroupingKeys;

/**
 * The node and edge data of one force layout run. It is created from the node boxes of a graph,
 * lets the stages read and move the nodes, and writes the node centers back at the end. While it
 * lives, the graph maps each node to its data under {@link StagedLayouter#LAYOUT_DATA_KEY}.
 * A group node that is neither pinned nor a dummy follows its content: it stands on the mean of
 * its members' centers, and its box encloses theirs, grown by the group's insets
 * ({@link GroupingKeys#GROUP_INSETS_KEY}, or 5 on each side).
 */
public class LayoutResult implements LayoutGraph {
  private final app.layout.LayoutGraph graph;
  /**
   * The provider registered in the constructor reads this map on every lookup, and it answers null
   * for a node that has no entry.
   */
  private final Map nodeData = new HashMap();
  private final Map edgeData = new HashMap();
  /**
   * Each NodeLayout wraps the NodeData that nodeData holds for the same node, so a move made
   * through one is seen through the other.
   */
  private final Map nodeLayouts = new HashMap();
  private final Map edgeLayouts = new HashMap();
  /**
   * Both start at 1 until setMotion records the measures of an iteration.
   */
  private double averageForce = 1;
  private double movingRatio = 1;
  /**
   * A negative value means no stage has set a count; getNodeCount then falls back to the number of
   * nodes with data.
   */
  private int nodeCount = -1;

  /** Creates the data of the nodes and edges of the graph. */
  public LayoutResult(app.layout.LayoutGraph graph) {
    this.graph = graph;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      // z starts at 0; the box is taken from the graph's center and size.
      final NodeData data = new NodeData(n, graph.getCenterX(n), graph.getCenterY(n),
          graph.getWidth(n), graph.getHeight(n));
      nodeData.put(n, data);
      nodeLayouts.put(n, new NodeLayout(data));
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      edgeData.put(ec.edge(), new EdgeData(0));
      edgeLayouts.put(ec.edge(), new EdgeLayout());
    }
    graph.addDataProvider(StagedLayouter.LAYOUT_DATA_KEY, new Mapping() {
      public Object get(Object node) {
        return nodeData.get(node);
      }
    });
  }

  /** Returns the graph being laid out. */
  public app.layout.LayoutGraph getGraph() {
    return graph;
  }

  public NodeData getNodeData(Node node) {
    return (NodeData) nodeData.get(node);
  }

  public EdgeData getEdgeData(Edge edge) {
    return (EdgeData) edgeData.get(edge);
  }

  /** Returns the placement of the node, through which stages move it. */
  public NodeLayout getNodeLayout(Node node) {
    return (NodeLayout) nodeLayouts.get(node);
  }

  /** Returns the settings of the edge, through which stages set its length. */
  public EdgeLayout getEdgeLayout(Edge edge) {
    return (EdgeLayout) edgeLayouts.get(edge);
  }

  /** Returns the number of nodes that the layout moves: all, unless a stage set another count. */
  public int getNodeCount() {
    // With 10 nodes and no setNodeCount call this gives 10; after setNodeCount(4) it gives 4, and
    // setting -1 again restores 10.
    return nodeCount < 0 ? nodeData.size() : nodeCount;
  }

  /** Sets the number of nodes that the layout moves. */
  public void setNodeCount(int nodeCount) {
    this.nodeCount = nodeCount;
  }

  public int getEdgeCount() {
    return edgeData.size();
  }

  /** Returns the smallest x of the node boxes. */
  public double getX() {
    // Starts at the largest double, so a graph without nodes returns Double.MAX_VALUE.
    double min = Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      // Left edge of the box: center 10 and width 4 give 8.
      min = Math.min(min, d.getX() - d.getWidth() / 2);
    }
    return min;
  }

  /** Returns the smallest y of the node boxes. */
  public double getY() {
    double min = Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      min = Math.min(min, d.getY() - d.getHeight() / 2);
    }
    return min;
  }

  /** Returns the smallest z of the node centers. */
  public double getZ() {
    double min = Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      min = Math.min(min, getNodeData(nc.node()).getZ());
    }
    return min;
  }

  /** Returns the width of the box around the node boxes. */
  public double getWidth() {
    double max = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      max = Math.max(max, d.getX() + d.getWidth() / 2);
    }
    // getX walks all nodes again; on a graph without nodes the subtraction gives negative
    // infinity.
    return max - getX();
  }

  /** Returns the height of the box around the node boxes. */
  public double getHeight() {
    double max = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      max = Math.max(max, d.getY() + d.getHeight() / 2);
    }
    return max - getY();
  }

  /** Returns the extent of the node centers along z. */
  public double getDepth() {
    double max = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // Nodes have no depth, so only their centers count; all of them start at z 0.
      max = Math.max(max, getNodeData(nc.node()).getZ());
    }
    return max - getZ();
  }

  /** Returns half the diagonal of the box around the node boxes. */
  public double getRadius() {
    final double w = getWidth();
    final double h = getHeight();
    final double d = getDepth();
    // Width 6, height 8 and depth 0 give 0.5 times 10, so 5.
    return 0.5 * Math.sqrt(w * w + h * h + d * d);
  }

  /** Returns the sum of the node weights. */
  public double getWeight() {
    double sum = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      sum += getNodeData(nc.node()).getWeight();
    }
    return sum;
  }

  /** Returns the center of the box around the node boxes. */
  public Point3D getPosition() {
    return new ForceVector(getX() + getWidth() / 2, getY() + getHeight() / 2,
        getZ() + getDepth() / 2);
  }

  public double getAverageForce() {
    return averageForce;
  }

  public double getMovingRatio() {
    return movingRatio;
  }

  /** Records the measures of the last iteration. */
  void setMotion(double averageForce, double movingRatio) {
    this.averageForce = averageForce;
    this.movingRatio = movingRatio;
  }

  /** Ends the run: the graph no longer maps its nodes to their data. */
  public void finish() {
    // The maps stay filled, so the getters keep working after this call.
    graph.removeDataProvider(StagedLayouter.LAYOUT_DATA_KEY);
  }

  /**
   * Places each group that follows its content on its members, the deepest groups first, and
   * returns them in that order, each mapped to the list of its members' data.
   */
  Map fitGroups() {
    // content maps each fitted group to its members; order lists the groups in the order they are
    // first met while walking the nodes.
    final Map content = new HashMap();
    final List order = new ArrayList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData member = getNodeData(nc.node());
      final NodeData group = member.getParent();
      // Pinned groups (weight 1 or more) and dummy groups (no size) keep their own box and are not
      // fitted.
      if (group != null && !group.isPinned() && !group.isDummy()) {
        if (!content.containsKey(group)) {
          content.put(group, new ArrayList());
          order.add(group);
        }
        ((List) content.get(group)).add(member);
      }
    }
    // Collections.sort is stable, so groups of equal depth keep the order they were met in.
    Collections.sort(order, new Comparator() {
      public int compare(Object a, Object b) {
        // Deeper first: a nested group is fitted before the group that holds it, so the outer fit
        // reads the nested group's new center and box as one of its members.
        return depth((NodeData) b) - depth((NodeData) a);
      }
    });
    final Map groups = new LinkedHashMap();
    for (Iterator it = order.iterator(); it.hasNext();) {
      final NodeData group = (NodeData) it.next();
      final List members = (List) content.get(group);
      groups.put(group, members);
      double x = 0;
      double y = 0;
      for (Iterator m = members.iterator(); m.hasNext();) {
        final NodeData member = (NodeData) m.next();
        // Each list holds at least one member, since a list is only created when a member is
        // added; members at x 0 and 10 give a mean of 5.
        x += member.getX() / members.size();
        y += member.getY() / members.size();
      }
      double halfWidth = 0;
      double halfHeight = 0;
      for (Iterator m = members.iterator(); m.hasNext();) {
        final NodeData member = (NodeData) m.next();
        // Reach of the farthest box edge from the mean: a member at x 10 of width 4 around a mean
        // of 5 needs 5 + 2 = 7.
        halfWidth = Math.max(halfWidth, Math.abs(member.getX() - x) + member.getWidth() / 2);
        halfHeight = Math.max(halfHeight, Math.abs(member.getY() - y) + member.getHeight() / 2);
      }
      final DoubleInsets inset = GroupHierarchy.insetsOf(graph, group.getNode());
      group.setLocation(x, y);
      // The group stays centered on the mean, so the larger inset of each axis goes on both sides:
      // half width 7 with left inset 5 and right inset 3 gives a width of 2 * (7 + 5) = 24.
      group.setSize(2 * (halfWidth + Math.max(inset.left, inset.right)),
          2 * (halfHeight + Math.max(inset.top, inset.bottom)));
    }
    return groups;
  }

  /**
   * Counts ancestors through the parent links; a top-level node has depth 0.
   */
  private static int depth(NodeData node) {
    int depth = 0;
    for (NodeData p = node.getParent(); p != null; p = p.getParent()) {
      depth++;
    }
    return depth;
  }

  /**
   * Moves each node of the graph that has data to the center computed for it; the groups that
   * follow their content are fitted to it first, and take the size of their box too.
   */
  public void writeBack(app.layout.LayoutGraph target) {
    // Fitting first makes the group sizes and centers written below follow the final member
    // positions.
    fitGroups();
    for (NodeCursor nc = target.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      // Nodes of the target that this run holds no data for keep their size and center.
      if (d != null) {
        target.setSize(nc.node(), d.getWidth(), d.getHeight());
        target.setCenter(nc.node(), d.getX(), d.getY());
      }
    }
  }
}
