/*
 * Tracks, per graph, which nodes are group nodes, which are folder nodes with an inner graph, each
 * node's parent group, and the groups recorded for each edge's ends. A static weak registry maps a
 * graph, and any inner graph handed to restoreGroupGraph, to its hierarchy, so forGraph finds the
 * same instance from the outer graph or an inner one. The mutators keep a node in at most one of
 * the group-node set and the folder map.
 */
package app.view.grouping;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The node hierarchy of a grouped graph. A node is a group node (its children lie in the same
 * graph), a folder node that keeps its content in an inner group graph (a leaf of the hierarchy), or
 * a plain node. Each node may have a parent group node, and an edge may remember the groups that
 * its source and target stand for.
 */
public class GroupNodeUtil {
  /**
   * Weak keys and weak-reference values: the registry keeps neither a graph nor its hierarchy
   * alive, and forGraph returns null once the hierarchy has been collected.
   */
  private static final Map MANAGERS = new WeakHashMap();

  /**
   * Maps a node to its parent group node; top-level nodes have no entry.
   */
  private final Map parents = new HashMap();
  private final Set groupNodes = new HashSet();
  /**
   * Maps a folder node to its inner group graph.
   */
  private final Map groupGraphs = new HashMap();
  private final Map sourceGroups = new HashMap();
  private final Map targetGroups = new HashMap();

  /**
   * Creates the hierarchy of the graph; {@link #forGraph(DataHolder)} finds it from then on, for as
   * long as the hierarchy is in use.
   */
  public GroupNodeUtil(DataHolder graph) {
    // Registering again for the same graph replaces the earlier hierarchy.
    MANAGERS.put(graph, new WeakReference(this));
  }

  /** Returns the hierarchy of the graph, or null if it has none. */
  public static GroupNodeUtil forGraph(DataHolder graph) {
    final WeakReference ref = graph == null ? null : (WeakReference) MANAGERS.get(graph);
    return ref == null ? null : (GroupNodeUtil) ref.get();
  }

  /** Tells whether the node is a group node. */
  public boolean isGroupNode(Node n) {
    return groupNodes.contains(n);
  }

  /** Tells whether the node is a folder node with an inner group graph. */
  public boolean isLeaf(Node n) {
    return groupGraphs.containsKey(n);
  }

  /** Returns the inner group graph of a folder node, or null. */
  public DataHolder getGroupGraph(Node n) {
    return (DataHolder) groupGraphs.get(n);
  }

  /** Makes the node a folder node whose inner group graph is the given graph. */
  public void restoreGroupGraph(Node n, DataHolder inner) {
    groupNodes.remove(n);
    groupGraphs.put(n, inner);
    // The inner graph is registered too, so forGraph(inner) returns this hierarchy.
    MANAGERS.put(inner, new WeakReference(this));
  }

  /** Makes the node a plain node: neither a group node nor a folder node. */
  public void detach(Node n) {
    // Clears both kinds of membership but leaves the node's parent entry in place.
    groupNodes.remove(n);
    groupGraphs.remove(n);
  }

  /** Makes the node a group node; a folder node gives up its inner graph. */
  public void makeGroupNode(Node n) {
    groupGraphs.remove(n);
    groupNodes.add(n);
  }

  /** Returns the parent group node of the node, or null for a top-level node. */
  public Node getParentNode(Node n) {
    return (Node) parents.get(n);
  }

  /** Puts all nodes of the list into the parent; a null parent makes them top-level nodes. */
  public void setParentNode(NodeList nodes, Node parent) {
    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      final Object n = it.next();
      if (parent == null) {
        // Removing the entry rather than storing null keeps null from getParentNode meaning
        // top-level.
        parents.remove(n);
      } else {
        parents.put(n, parent);
      }
    }
  }

  /** Returns the number of group nodes above the node. */
  public int getDepth(Node n) {
    int depth = 0;
    // Counts the steps up the parent chain: a node under g1, which lies under the top-level g2,
    // has depth 2.
    for (Node p = getParentNode(n); p != null; p = getParentNode(p)) {
      depth++;
    }
    return depth;
  }

  /** Returns the group that the edge's source stands for, or null. */
  public Node groupOfSource(Edge e) {
    return (Node) sourceGroups.get(e);
  }

  /** Returns the group that the edge's target stands for, or null. */
  public Node groupOfTarget(Edge e) {
    return (Node) targetGroups.get(e);
  }

  /** Records the groups that the edge's source and target stand for. */
  public void setGroups(Edge e, Node sourceGroup, Node targetGroup) {
    // Null groups are stored as given and read back as null, which looks the same as no record.
    sourceGroups.put(e, sourceGroup);
    targetGroups.put(e, targetGroup);
  }

  /** Forgets the groups of the edge. */
  public void clearGroups(Edge e) {
    sourceGroups.remove(e);
    targetGroups.remove(e);
  }
}
