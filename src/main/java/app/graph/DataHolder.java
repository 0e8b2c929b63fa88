/*
 * Keeps a directed graph as two array lists of nodes and edges whose positions always equal the
 * elements' index fields, while each node holds linked lists of its incoming and outgoing edges.
 * Creation, removal, reinsertion and sorting update indices and node links together. Removed
 * elements keep their end nodes and can come back. Copying runs through a CopyFactory in a fixed
 * order: graph, nodes, edges, then data. Node and edge maps are only registered here, and data
 * providers are stored by key in registration order.
 */
package app.graph;

import app.util.GraphFactory;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph. It creates and removes its nodes and edges, keeps them in sequences whose
 * positions are the elements' indices, creates node and edge maps, and holds data providers
 * registered under keys.
 * <p>
 * A removed node or edge keeps its identity: it can be inserted again with
 * {@link #reInsertNode(Node)} or {@link #reInsertEdge(Edge)}, and the values that maps bind to it
 * stay. Reference positions for new or changed edges are given as an edge and a direction:
 * 0 puts the edge before the reference edge, 1 after it; a null reference appends it.
 */
public class DataHolder implements GraphInterface {
  /** Leftover control flag; read by some layouters, never set. */
  public static int state;

  /**
   * Each node's index field equals its position in this list; createNode, reInsertNode, remove and
   * sortNodes keep that true.
   */
  private final ArrayList nodeList = new ArrayList();
  private final ArrayList edgeList = new ArrayList();
  /**
   * This list only tracks which maps are live, for getRegisteredNodeMaps and disposal.
   */
  private final List nodeMaps = new ArrayList();
  private final List edgeMaps = new ArrayList();
  /**
   * The map is linked so getDataProviderKeys returns keys in registration order; replacing a
   * provider under an existing key keeps its place.
   */
  private final Map dataProviders = new LinkedHashMap();

  /** Creates an empty graph. */
  public DataHolder() {
  }

  /** Creates a new node at the end of the node sequence. */
  public Node createNode() {
    final Node n = new Node(this);
    // The size before adding is the new node's position, so index and position agree.
    n.index = nodeList.size();
    nodeList.add(n);
    return n;
  }

  /** Creates a new edge from source to target at the end of the edge lists. */
  public Edge createEdge(Node source, Node target) {
    return createEdge(source, null, target, null, 0, 0);
  }

  /**
   * Creates a new edge from v to w. In v's outgoing edges it is put next to e1 (before it for
   * d1 = 0, after it for d1 = 1), in w's incoming edges next to e2 in the same way. A reference
   * edge that is null, or that does not leave v (enter w), puts the edge at the end.
   */
  public Edge createEdge(Node v, Edge e1, Node w, Edge e2, int d1, int d2) {
    final Edge e = new Edge(this, v, w);
    e.index = edgeList.size();
    edgeList.add(e);
    // Linking puts the edge into both end nodes' lists. For example, createEdge(v, e1, w, null, 1,
    // 0) puts it right after e1 among v's outgoing edges and last among w's incoming ones.
    linkEdge(e, e1, e2, d1, d2);
    return e;
  }

  /** Removes the node and all its edges from the graph; a node not in this graph is left alone. */
  public void removeNode(Node n) {
    if (n.graph != this) {
      return;
    }
    // The edges are removed first, so none stays linked into the lists of the node at its other
    // end.
    for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
      removeEdge(ec.edge());
    }
    remove(nodeList, n.index);
    // Clearing the graph field makes contains() false, and a second removeNode then does nothing.
    n.graph = null;
  }

  /** Removes the edge from the graph; its end nodes stay. An edge not in this graph is left alone. */
  public void removeEdge(Edge e) {
    if (e.graph != this) {
      return;
    }
    // The source and target fields stay set, which lets reInsertEdge and movePath relink the edge
    // later.
    e.source.unlinkOut(e);
    e.target.unlinkIn(e);
    remove(edgeList, e.index);
    e.graph = null;
  }

  /** Inserts a removed node again, at the end of the node sequence. Its edges stay removed. */
  public void reInsertNode(Node n) {
    n.graph = this;
    n.index = nodeList.size();
    nodeList.add(n);
  }

  /** Inserts a removed edge again between its end nodes, which must be in the graph. */
  public void reInsertEdge(Edge e) {
    e.graph = this;
    e.index = edgeList.size();
    edgeList.add(e);
    // Null references append the edge to both end nodes' lists, so its former place there is lost.
    linkEdge(e, null, null, 0, 0);
  }

  /** Gives the edge new end nodes; it goes to the end of their edge lists. */
  public void changeEdge(Edge e, Node newSource, Node newTarget) {
    // Unlinking must use the old ends, before they are overwritten.
    e.source.unlinkOut(e);
    e.target.unlinkIn(e);
    e.source = newSource;
    e.target = newTarget;
    linkEdge(e, null, null, 0, 0);
  }

  /**
   * Gives the edge the source of e1 and the target of e2, and puts it next to them in the edge
   * lists (before the reference for 0, after it for 1).
   */
  public void changeEdge(Edge e, Edge e1, Edge e2, int d1, int d2) {
    e.source.unlinkOut(e);
    e.target.unlinkIn(e);
    // After these assignments, e1.source equals e.source, so linkEdge uses e1 as the reference;
    // the same holds for e2 on the target side.
    e.source = e1.source;
    e.target = e2.target;
    linkEdge(e, e1, e2, d1, d2);
  }

  /** Reverses the direction of the edge. */
  public void reverseEdge(Edge e) {
    // Source and target swap, and the edge goes last in both new lists.
    changeEdge(e, e.target, e.source);
  }

  /**
   * Moves the nodes of the path from this graph to the end of the target graph's node sequence.
   * Edges between nodes of the path move with them; edges to other nodes are removed.
   */
  public void movePath(NodeList path, DataHolder target) {
    // Inner edges are collected before any node is removed, because removeNode takes their edges
    // out of edges().
    final java.util.Set nodes = new java.util.HashSet(path);
    final ArrayList inner = new ArrayList();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      if (nodes.contains(ec.edge().source) && nodes.contains(ec.edge().target)) {
        inner.add(ec.edge());
      }
    }
    for (java.util.Iterator it = path.iterator(); it.hasNext(); ) {
      final Node n = (Node) it.next();
      removeNode(n);
      target.reInsertNode(n);
    }
    for (int i = 0; i < inner.size(); i++) {
      // Edges are reinserted only after all nodes, since linking needs both ends present; their
      // kept end fields still point at the moved nodes.
      target.reInsertEdge((Edge) inner.get(i));
    }
  }

  /** Returns a copy of this graph made by the factory of {@link #createCopier()}. */
  public DataHolder createCopy() {
    return createCopy(createCopier());
  }

  /**
   * Returns a copy of this graph made by the factory: the factory's new graph, then the copies of
   * the nodes, of each edge between the copies of its end nodes, and of the data.
   */
  public DataHolder createCopy(CopyFactory factory) {
    final DataHolder copy = factory.createGraph();
    // prepareCopy runs before any element exists in the copy.
    factory.prepareCopy(this, copy);
    final Map nodeMap = new java.util.HashMap();
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      // All nodes are copied first, so nodeMap holds both ends of every edge below.
      nodeMap.put(nc.node(), factory.copyNode(copy, nc.node()));
    }
    final Map edgeMap = new java.util.HashMap();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      edgeMap.put(e, factory.copyEdge(copy, (Node) nodeMap.get(e.source),
          (Node) nodeMap.get(e.target), e));
    }
    // This runs last, when both maps are complete.
    factory.copyEdgeData(this, copy, nodeMap, edgeMap);
    return copy;
  }

  /** Returns the factory that {@link #createCopy()} copies this graph with. */
  protected CopyFactory createCopier() {
    // Subclasses can override this to copy data of their own.
    return new BasicCopyFactory();
  }

  public int nodeCount() {
    return nodeList.size();
  }

  public int edgeCount() {
    return edgeList.size();
  }

  /** Tells whether the graph has no node. */
  public boolean isEmpty() {
    return nodeList.isEmpty();
  }

  public boolean contains(Node n) {
    // Membership is read from the node's graph field, which is cleared on removal.
    return n.graph == this;
  }

  public boolean contains(Edge e) {
    return e.graph == this;
  }

  /** Returns the first edge of the edge sequence, or null. */
  public Edge firstEdge() {
    return edgeList.isEmpty() ? null : (Edge) edgeList.get(0);
  }

  /** Returns the first node of the node sequence, or null. */
  public Node firstNode() {
    return nodeList.isEmpty() ? null : (Node) nodeList.get(0);
  }

  /** Returns the last node of the node sequence, or null. */
  public Node lastNode() {
    return nodeList.isEmpty() ? null : (Node) nodeList.get(nodeList.size() - 1);
  }

  /** Returns a cursor over the nodes as they are now; later changes do not affect it. */
  public NodeCursor nodes() {
    // Copying the array means removing nodes during the loop skips none.
    return new Cursors.NodeArrayCursor(getNodeArray());
  }

  /** Returns a cursor over the edges as they are now; later changes do not affect it. */
  public EdgeCursor edges() {
    return new Cursors.EdgeArrayCursor(getEdgeArray());
  }

  public Node[] getNodeArray() {
    return (Node[]) nodeList.toArray(new Node[nodeList.size()]);
  }

  public Edge[] getEdgeArray() {
    return (Edge[]) edgeList.toArray(new Edge[edgeList.size()]);
  }

  /** Sorts the incoming and the outgoing edges of every node; a null comparator leaves that side. */
  public void sortEdges(Comparator inComparator, Comparator outComparator) {
    for (int i = 0; i < nodeList.size(); i++) {
      final Node n = (Node) nodeList.get(i);
      if (inComparator != null) {
        n.sortInEdges(inComparator);
      }
      if (outComparator != null) {
        n.sortOutEdges(outComparator);
      }
    }
  }

  /** Sorts the node sequence with the comparator; the indices of the nodes follow their order. */
  public void sortNodes(Comparator c) {
    java.util.Collections.sort(nodeList, c);
    // Renumbering keeps each index equal to the new position.
    for (int i = 0; i < nodeList.size(); i++) {
      ((Node) nodeList.get(i)).index = i;
    }
  }

  /** Creates a map for the nodes of this graph. */
  public NodeBoolMap createNodeMap() {
    final NodeBoolMap map = GraphFactory.createNodeMap();
    nodeMaps.add(map);
    return map;
  }

  /** Creates a map for the edges of this graph. */
  public CostMap createEdgeMap() {
    final CostMap map = GraphFactory.createEdgeMap();
    edgeMaps.add(map);
    return map;
  }

  /** Releases a map made by {@link #createNodeMap()}. */
  public void disposeNodeMap(NodeBoolMap map) {
    // This only drops the registration; the map's contents are not touched here.
    nodeMaps.remove(map);
  }

  /** Releases a map made by {@link #createEdgeMap()}. */
  public void disposeEdgeMap(CostMap map) {
    edgeMaps.remove(map);
  }

  /** Releases all node and edge maps made by this graph. */
  public void disposeAll() {
    nodeMaps.clear();
    edgeMaps.clear();
  }

  /** Returns the node maps made by this graph and not released. */
  public NodeBoolMap[] getRegisteredNodeMaps() {
    return (NodeBoolMap[]) nodeMaps.toArray(new NodeBoolMap[nodeMaps.size()]);
  }

  /** Returns the edge maps made by this graph and not released. */
  public CostMap[] getRegisteredEdgeMaps() {
    return (CostMap[]) edgeMaps.toArray(new CostMap[edgeMaps.size()]);
  }

  /** Registers the data provider under the key; a provider registered before under it is replaced. */
  public void addDataProvider(Object key, DataMap provider) {
    dataProviders.put(key, provider);
  }

  /** Returns the data provider registered under the key, or null. */
  public DataMap getDataMap(Object key) {
    return (DataMap) dataProviders.get(key);
  }

  /** Removes the data provider registered under the key. */
  public void removeDataProvider(Object key) {
    dataProviders.remove(key);
  }

  /** Returns the keys of all registered data providers, in the order they were registered. */
  public Object[] getDataProviderKeys() {
    return dataProviders.keySet().toArray();
  }

  public Object sourceOf(Object edge) {
    return ((Edge) edge).source;
  }

  public Object targetOf(Object edge) {
    return ((Edge) edge).target;
  }

  private void linkEdge(Edge e, Edge e1, Edge e2, int d1, int d2) {
    // linkOut gets the edge the new one should precede: e1 itself for d1 = 0, or the edge after e1
    // for d1 = 1. A null reference, or one that does not share the end node, means the edge is
    // appended.
    e.source.linkOut(e, e1 == null || e1.source != e.source ? null : d1 == 0 ? e1 : e1.nextOut);
    e.target.linkIn(e, e2 == null || e2.target != e.target ? null : d2 == 0 ? e2 : e2.nextIn);
  }

  /** Removes the element at the index and moves the indices of the following elements down. */
  private static void remove(ArrayList list, int index) {
    // ArrayList.remove shifts later elements left, so their indices are reset from their new
    // positions. Removing index 2 of 5, for example, renumbers the old 3 and 4 as 2 and 3.
    list.remove(index);
    for (int i = index; i < list.size(); i++) {
      final Object o = list.get(i);
      // One helper serves both lists, so it tells nodes from edges by type.
      if (o instanceof Node) {
        ((Node) o).index = i;
      } else {
        ((Edge) o).index = i;
      }
    }
  }
}
