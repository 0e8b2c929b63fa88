/*
 * Builds a parent map and per-parent child lists once, in the constructor, from the graph's id,
 * parent-id and group-mark maps, and answers hierarchy queries from them. getParent reads the node
 * map and getChildren reads the child lists. Ancestor chains walk getParent upwards, content lists
 * recurse through getChildren, and border edges test edge ends against that content. Parents and
 * children are fixed when the object is built; only the group marks are read live. The node map
 * stays in the graph until dispose.
 */
package layout.grouping;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The group hierarchy of a graph as the grouping data providers give it when the hierarchy is
 * created: a node's parent is the node whose id (NODE_ID_KEY) is the node's parent id
 * (PARENT_ID_KEY), and the nodes marked under GROUP_KEY are the group nodes. Nodes without a
 * parent, and all nodes of a graph without ids, are top-level nodes, whose parent is null.
 */
public class LayoutFlags {
  private final DataHolder graph;
  /**
   * Null when the graph has no group marks; isGroupNode then gives false for every node.
   */
  private final DataMap groups;
  private final NodeBoolMap parents;
  /** The record of each parent (null for the top level), holding its children as its group. */
  private final Map infos = new HashMap();

  /** Reads the group hierarchy of the graph. */
  public LayoutFlags(DataHolder graph) {
    this.graph = graph;
    this.groups = graph.getDataMap(GroupingKeys.GROUP_KEY);
    this.parents = graph.createNodeMap();
    final DataMap ids = graph.getDataMap(GroupingKeys.NODE_ID_KEY);
    final DataMap parentIds = graph.getDataMap(GroupingKeys.PARENT_ID_KEY);
    // Maps id to node, and stays empty without an id map, so every parent lookup gives null and
    // all nodes become top-level. A duplicate id keeps the node put last.
    final Map nodesById = new HashMap();
    if (ids != null) {
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        nodesById.put(ids.get(nc.node()), nc.node());
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node node = nc.node();
      final Object parentId = parentIds != null ? parentIds.get(node) : null;
      // A parent id that names no node also gives null, so that node is top-level as well.
      final Node parent = parentId != null ? (Node) nodesById.get(parentId) : null;
      parents.set(node, parent);
      // Records are keyed by parent, with the null key for the top level, which HashMap allows;
      // children join in the graph's node order.
      NodeGroupInfo info = (NodeGroupInfo) infos.get(parent);
      if (info == null) {
        info = new NodeGroupInfo(parent, new NodeList());
        infos.put(parent, info);
      }
      info.group.add(node);
    }
  }

  /**
   * Tells whether the graph has the data providers of a group hierarchy: node ids, parent ids and
   * group marks.
   */
  public static boolean isGrouped(DataHolder graph) {
    return graph.getDataMap(GroupingKeys.NODE_ID_KEY) != null
        && graph.getDataMap(GroupingKeys.PARENT_ID_KEY) != null
        && graph.getDataMap(GroupingKeys.GROUP_KEY) != null;
  }

  /** Tells whether the graph lacks the data providers of a group hierarchy. */
  public static boolean isFlat(DataHolder graph) {
    return !isGrouped(graph);
  }

  /** Tells whether the node is marked as a group node. */
  public boolean isGroupNode(Node node) {
    return groups != null && groups.getBool(node);
  }

  /** Returns the group node that contains the node, or null for a top-level node. */
  public Node getParent(Node node) {
    return (Node) parents.get(node);
  }

  /** Returns the virtual root of the hierarchy: the parent of every top-level node, null. */
  public Node getRoot() {
    return null;
  }

  /** Returns the ancestor of the node (or the node itself) whose parent is the given ancestor. */
  public Node getAncestorBelow(Node node, Node ancestor) {
    // Example: with a inside g1 inside the top-level g2, (a, g2) gives g1 and (a, null) gives g2.
    // An ancestor not above a lets the walk pass the top, giving null.
    Node n = node;
    while (n != null && getParent(n) != ancestor) {
      n = getParent(n);
    }
    return n;
  }

  /** Tells whether the edge joins two nodes of the same group (or two top-level nodes). */
  public boolean isIntraGroupEdge(Edge edge) {
    // Two top-level nodes share the null parent, so an edge between them counts.
    return getParent(edge.source()) == getParent(edge.target());
  }

  /** Tells whether the edge joins a group node and a node inside it, at any depth. */
  public boolean isGroupEdge(Edge edge) {
    return portsOf(edge.source(), edge.target()) != null
        || portsOf(edge.target(), edge.source()) != null;
  }

  /** Returns a new list of the nodes whose parent is the node; null gives the top-level nodes. */
  public NodeList getChildren(Node node) {
    final NodeGroupInfo info = (NodeGroupInfo) infos.get(node);
    // Always a copy, so callers may change it without touching the stored record; a node without
    // children gives an empty list.
    return info != null ? new NodeList(info.group) : new NodeList();
  }

  /**
   * Returns the groups from the node's parent up to the group when the group contains the node,
   * directly or inside nested groups, or null when it does not.
   */
  public NodeList portsOf(Node node, Node group) {
    // Example: with a in g1 in g2, portsOf(a, g2) gives [g1, g2]. portsOf(a, null) gives null, as
    // the loop ends before it reaches the null root.
    final NodeList chain = new NodeList();
    for (Node p = getParent(node); p != null; p = getParent(p)) {
      chain.add(p);
      if (p == group) {
        return chain;
      }
    }
    return null;
  }

  /**
   * Returns the nodes inside the group at any depth, each group after its content; null gives all
   * nodes of the graph.
   */
  public NodeList groupOf(Node group) {
    // Post-order: with g1 holding a and g2, and g2 holding b, groupOf(g1) gives [a, b, g2],
    // without g1 itself.
    final NodeList result = new NodeList();
    for (NodeCursor nc = getChildren(group).cursor(); nc.ok(); nc.next()) {
      result.addAll(groupOf(nc.node()));
      result.add(nc.node());
    }
    return result;
  }

  /** Returns the nodes of the graph that are marked as group nodes. */
  public NodeList getGroupNodes() {
    // Only the marks count, so a marked node without children is listed and an unmarked parent is
    // not.
    final NodeList result = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (isGroupNode(nc.node())) {
        result.add(nc.node());
      }
    }
    return result;
  }

  /**
   * Returns the nodes of the list together with the nodes inside them at any depth, each node after
   * the content of its group; a node inside several listed groups comes more than once.
   */
  public NodeList collectGroups(NodeList nodes) {
    final NodeList result = new NodeList();
    for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
      result.addAll(groupOf(nc.node()));
      result.add(nc.node());
    }
    return result;
  }

  /** Returns the edges that enter the group: target inside the group, source outside it. */
  public EdgeList getInEdges(Node group) {
    return borderEdges(group, true);
  }

  /** Returns the edges that leave the group: source inside the group, target outside it. */
  public EdgeList getOutEdges(Node group) {
    return borderEdges(group, false);
  }

  private EdgeList borderEdges(Node group, boolean in) {
    // The group node is not part of its own content, so its edges to nodes inside it count as
    // border edges. A null group makes every node content, so the result is empty; self loops
    // never qualify.
    final Set content = new HashSet(groupOf(group));
    final EdgeList result = new EdgeList();
    for (NodeCursor nc = groupOf(group).cursor(); nc.ok(); nc.next()) {
      for (EdgeCursor ec = in ? nc.node().inEdges() : nc.node().outEdges(); ec.ok(); ec.next()) {
        if (!content.contains(in ? ec.edge().source() : ec.edge().target())) {
          result.add(ec.edge());
        }
      }
    }
    return result;
  }

  /** Releases the node map that the hierarchy keeps in the graph. */
  public void dispose() {
    // getParent, and every query built on it, reads this map, so none of them may run after
    // dispose.
    graph.disposeNodeMap(parents);
  }
}
