/*
 * Implements the layered graph over a layout graph with a list of layers, a node map of items, an
 * edge map of data and a map from each split edge to its segments. Nodes get their layer and
 * position only when a layer is committed. The node-creating methods attach an item, append the
 * node to a layer and sometimes move it next to a reference node. Splitting copies an edge's data
 * into each segment, keeping port constraints only at the ends it reaches, and records the segment
 * in the edge's chain. copy() shares maps and chains but starts without layers.
 */
package app.layout.layered;

import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointList;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.layout.PortCandidate;
import app.layout.PortConstraintKeyConstants;
import app.util.GraphFactory;
import graph.support.NodeTypes;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layered graph: the layers, together with the node data items that record each node's layer
 * and position and the data of every edge, and the factory of the nodes and edges that the stages
 * add to the graph. Inserting or removing a layer before the end marks the layer indices dirty;
 * they are renumbered when next read.
 *
 * <p>An edge that the stages split stands in the graph as a chain of segments (edges of their own,
 * whose data keep the port constraints of the ends they reach) through dummy nodes; the edge itself
 * is out of the graph while its chain stands. Dummies of a long edge are items of kind 1 whose
 * getEdgeList() is that edge, sized 1 x 1 and marked for the placers.
 */
final class LayeredGraphImpl implements Layers, ParentItem, LayoutData, LayeredGraph {
  /** The item of every node. */
  final NodeBoolMap nodeData;

  /** The data of every edge. */
  private final CostMap edgeData;

  /** The segments that stand for each split edge, in the order they were created. */
  private final Map chains;

  /** The graph whose nodes the layers hold. */
  private final LayoutGraph graph;

  /** Whether the stored layer indices may be stale. */
  boolean indicesDirty;

  /**
   * Layers in order; a position in this list is the layer's true index, while each Layer's stored
   * index may lag behind until updateIndices runs.
   */
  private final List layers = new ArrayList();

  /**
   * Creates an empty layer sequence with a plain item (kind 0) for every node of the graph, and
   * for every edge data that keep the port constraints, port candidates and group ids registered
   * for its ends.
   */
  LayeredGraphImpl(LayoutGraph graph) {
    // The private constructor sets up empty maps first; then every node gets a kind 0 item and
    // every edge its constraint data.
    this(graph, GraphFactory.createNodeMap(), GraphFactory.createEdgeMap(), new HashMap());
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      insertNode(nc.node());
    }
    // Any of these maps may be absent; a missing map gives every edge null candidates or group ids
    // for that end.
    final DataMap sourceCandidates = graph.getDataMap(PortCandidate.SOURCE_KEY);
    final DataMap targetCandidates = graph.getDataMap(PortCandidate.TARGET_KEY);
    final DataMap sourceGroups = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
    final DataMap targetGroups = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      // The first argument is the caller's edge that getNode() reports later; segments copy it, so
      // every segment's data still name the original edge.
      edgeData.set(edge, new SequenceConstraint(edge, null,
          LayoutInfo.getSourcePortInfo(graph, edge),
          sourceCandidates != null ? (Collection) sourceCandidates.get(edge) : null,
          LayoutInfo.getTargetPortInfo(graph, edge),
          targetCandidates != null ? (Collection) targetCandidates.get(edge) : null,
          sourceGroups != null ? sourceGroups.get(edge) : null,
          targetGroups != null ? targetGroups.get(edge) : null));
    }
  }

  private LayeredGraphImpl(LayoutGraph graph, NodeBoolMap nodeData, CostMap edgeData, Map chains) {
    this.graph = graph;
    this.nodeData = nodeData;
    this.edgeData = edgeData;
    this.chains = chains;
  }

  public int size() {
    return layers.size();
  }

  public LayerView layerAt(int index) {
    return (Layer) layers.get(index);
  }

  public LayerView insert(byte type, int index) {
    // index may equal size() to append; any other value outside 0 to size throws before anything
    // changes.
    if (index < 0 || index > layers.size()) {
      throw new IndexOutOfBoundsException();
    }
    // Appending keeps every existing index valid; inserting before the end shifts later layers,
    // for example inserting at 1 into 3 layers turns old layers 1 and 2 into 2 and 3, so their
    // stored indices go stale.
    if (index < layers.size()) {
      indicesDirty = true;
    }
    final Layer layer = new Layer(this, type, index);
    layers.add(index, layer);
    return layer;
  }

  public void remove(int index) {
    // Removing the last layer shifts nothing; removing an earlier one moves all later layers down
    // by one.
    if (index < layers.size() - 1) {
      indicesDirty = true;
    }
    final Layer layer = (Layer) layers.remove(index);
    // a removed layer cannot be committed any more
    layer.index = -1;
  }

  /** Returns an empty layer sequence that shares the node items and the edge data. */
  public Layers copy() {
    // The new sequence starts with no layers and indicesDirty false but shares items, edge data
    // and chains, so changes made through either sequence are seen by both.
    return new LayeredGraphImpl(graph, nodeData, edgeData, chains);
  }

  public IncrementalContext getNodeData(Node node) {
    return (IncrementalContext) nodeData.get(node);
  }

  public EdgeInfo getEdgeData(Edge edge) {
    return (EdgeInfo) edgeData.get(edge);
  }

  /** Renumbers the layers 0 to n-1. */
  void updateIndices() {
    // Numbers come from list positions, so afterwards every layer's index matches its place in the
    // list.
    for (int i = 0; i < layers.size(); i++) {
      ((Layer) layers.get(i)).index = i;
    }
    indicesDirty = false;
  }

  /** Gives every node of the layer at the index that layer and its position in it. */
  void commitLayer(int index) {
    // Positions follow the current node order from 0; every node of the layer must have a
    // RoutableItem for the cast.
    final Layer layer = (Layer) layers.get(index);
    int position = 0;
    for (NodeCursor nc = layer.getNodes().cursor(); nc.ok(); nc.next()) {
      final RoutableItem item = (RoutableItem) nodeData.get(nc.node());
      item.setLayer(layer);
      item.setRank(position++);
    }
  }

  // The layered graph: layers

  /** Inserts a new layer of the given type before the first layer (atStart) or after the last. */
  public LayerView createLayer(boolean atStart, int type) {
    // Prepending shifts all existing layers and marks the indices dirty; appending does not.
    return insert((byte) type, atStart ? 0 : size());
  }

  /** Returns the first layer of the type, counted from the first (fromStart) or the last layer. */
  public LayerView findLayer(boolean fromStart, int type) {
    // Scans from either end; with fromStart false and 4 layers it checks indices 3, 2, 1, 0.
    for (int i = 0; i < size(); i++) {
      final LayerView layer = layerAt(fromStart ? i : size() - 1 - i);
      if (layer.getType() == type) {
        return layer;
      }
    }
    return null;
  }

  /** With the flag set, the layer is complete: its nodes take their layer and positions. */
  public void setLayerFlag(LayerView layer, boolean flag) {
    // A false flag does nothing, so a committed layer is never undone here.
    if (flag) {
      layer.commit();
    }
  }

  /**
   * Returns the layer at the index; while there is none, layers of type 0 are added before the
   * first (atStart) or after the last one.
   */
  public LayerView ensureLayer(boolean atStart, int index) {
    // With atStart each added layer goes in front and pushes the old ones back; with 2 layers,
    // index 3 and atStart, two empty layers go in front and the layer that was at index 1 is
    // returned.
    while (size() <= index) {
      insert((byte) 0, atStart ? 0 : size());
    }
    return layerAt(index);
  }

  /** Marks the nodes of the layer as nodes of the layouter (see markNode), or removes the marks. */
  public void markLayer(LayerView layer, boolean mark) {
    for (NodeCursor nc = layer.getNodes().cursor(); nc.ok(); nc.next()) {
      // Unmarking stores null, which clears whatever type the node had.
      NodeTypes.getTypeMap(graph).set(nc.node(), mark ? NodeTypes.DUMMY : null);
    }
  }

  // Nodes

  /** Creates a node of the graph with a plain item (kind 0); it lies in no layer yet. */
  public Node createNode() {
    final Node node = graph.createNode();
    insertNode(node);
    return node;
  }

  /** Gives a node of the graph that has no item a plain item (kind 0). */
  public void insertNode(Node node) {
    // A node that already has an item keeps it, so calling this twice, or for a dummy, changes
    // nothing.
    if (nodeData.get(node) == null) {
      final PortItem item = new PortItem((byte) 0, this, null, null);
      item.setNode(node);
      nodeData.set(node, item);
    }
  }

  /** Takes the node out of its layer; it stays in the graph. */
  public void detachNode(Node node) {
    final RoutableItem item = (RoutableItem) nodeData.get(node);
    // A node in no layer is left as it is, and the item keeps its rank.
    if (item.getBox() != null) {
      item.getBox().removeNode(node);
      item.setLayer(null);
    }
  }

  /** Takes the node out of its layer and out of the graph. */
  public void removeNodeAt(Node node) {
    detachNode(node);
    graph.removeNode(node);
  }

  /** Marks the node as added by the layouter, which the placers tell apart from the caller's. */
  public void markNode(Node node) {
    NodeTypes.getTypeMap(graph).set(node, NodeTypes.DUMMY);
  }

  /** A dummy of kind 1 for the edge in the layer. */
  public Node createEdgeNode(LayerView layer, Edge edge) {
    return createEdgeNodeIn(layer, edge, null);
  }

  /** A dummy of kind 1 for the edge in the layer, in the lane of the record (null for none). */
  public Node createEdgeNodeIn(LayerView layer, Edge edge, NodeRecord record) {
    final Node node = graph.createNode();
    // Dummies are 1 by 1 and marked, so the placers treat them as layouter nodes.
    graph.setSize(node, 1.0, 1.0);
    markNode(node);
    return add(layer, node, new ChainItem(this, record, edge));
  }

  /** A node of the edge next to refNode (an edge entry, kind 3), in the layer right after it. */
  public Node createDummyNode(LayerView layer, Node refNode, Edge edge) {
    return createDummyNodeIn(layer, refNode, edge, null);
  }

  /** As createDummyNode, in the lane of the record. */
  public Node createDummyNodeIn(LayerView layer, Node refNode, Edge edge, NodeRecord record) {
    // The node is first appended to the layer; only when refNode lies in the layer is it moved
    // right after it, otherwise it stays at the end.
    final Node node = add(layer, graph.createNode(), new EdgeEntry(refNode, edge, record));
    // For example, refNode at position 2 puts the new node at 3 and pushes the former node 3 back
    // by one.
    final int at = layer.getNodes().indexOf(refNode);
    if (at >= 0) {
      moveTo(layer, node, at + 1);
    }
    return node;
  }

  /** A node in the layer that stands for the value, such as the key of an edge group (kind 6). */
  public Node createNodeFor(LayerView layer, Object value) {
    return add(layer, graph.createNode(), new ValueEntry(null, value, null));
  }

  /** A node with the bounds of the rectangle in the layer that bundles the edges (kind 11). */
  public Node createBendNode(LayerView layer, Rectangle2D.Double bounds, Edge[] edges) {
    final Node node = graph.createNode();
    // Size and location come straight from the rectangle, and the item records its horizontal span
    // from x to x plus width.
    graph.setSize(node, bounds.width, bounds.height);
    graph.setLocation(node, bounds.x, bounds.y);
    return add(layer, node, new BundleSpan(bounds.x, bounds.x + bounds.width, edges, null));
  }

  /** Returns the node of the edge's chain in the layer, creating a dummy there if there is none. */
  public Node getPortNode(LayerView layer, Edge edge, NodeRecord record) {
    // Reuses any node the edge already has in the layer, so repeated calls for the same layer
    // create at most one dummy.
    final Node node = getEdgeTarget(layer, edge);
    return node != null ? node : createEdgeNodeIn(layer, edge, record);
  }

  /**
   * Puts the node into the layer at the position (an index; the end without one). A node without
   * an item gets a dummy item of the edge, or a plain one without an edge.
   */
  public Node placeNode(Node node, Object position, LayerView layer, Edge edge) {
    // A node that has an item is only appended, and the edge argument is then ignored.
    if (nodeData.get(node) != null) {
      layer.addNode(node);
    } else if (edge != null) {
      add(layer, node, new ChainItem(this, null, edge));
    } else {
      insertNode(node);
      layer.addNode(node);
    }
    // A position that is not a Number, such as null, leaves the node at the end of the layer.
    if (position instanceof Number) {
      moveTo(layer, node, ((Number) position).intValue());
    }
    return node;
  }

  /** As placeNode, with the position that the map (a DataMap) holds for the node. */
  public Node placeNodeAt(Node node, Object positions, LayerView layer, Edge edge) {
    return placeNode(node, ((DataMap) positions).get(node), layer, edge);
  }

  /** The node of the layer at the position of source moved by offset, or null. */
  public Node nodeAt(Node source, LayerView layer, byte offset) {
    // Uses the stored rank of source, so the result reflects the last commit of its layer; an
    // index out of range, such as rank 0 with offset -1, gives null.
    final int index = getNodeData(source).getDepth() + offset;
    final NodeList nodes = layer.getNodes();
    return index >= 0 && index < nodes.size() ? (Node) nodes.get(index) : null;
  }

  /** The edge that the node stands for, or null for a node of the caller. */
  public Edge getNodeEdge(Node node) {
    return getNodeData(node).getEdgeList();
  }

  /** The first edge that leaves the node, or the first that enters it when none leaves. */
  public Edge getFirstEdge(Node node) {
    return node.firstOutEdge() != null ? node.firstOutEdge() : node.firstInEdge();
  }

  /** The source of the edge, or (ofInput) the source of the caller's edge that it stands for. */
  public Node getSourceNode(Edge edge, boolean ofInput) {
    // With ofInput the edge's data name the caller's edge, whose source may lie several layers
    // away from this segment.
    return ofInput ? getEdgeData(edge).getNode().source() : edge.source();
  }

  /** As getSourceNode; the node goes into the lane of the record. */
  public Node getSourceNodeIn(Edge edge, boolean ofInput, NodeRecord record) {
    // The returned node's item gets the record, and it must be a RoutableItem for the cast.
    final Node node = getSourceNode(edge, ofInput);
    ((RoutableItem) nodeData.get(node)).setRecord(record);
    return node;
  }

  /** The end of the edge or the node of its chain that lies in the layer, or null. */
  public Node getEdgeTarget(LayerView layer, Edge edge) {
    // Checks the source, then each segment target in chain order, then the target, so for a split
    // edge the first matching node in that order wins.
    if (layerOf(edge.source()) == layer) {
      return edge.source();
    }
    for (EdgeCursor ec = getEdgeChain(edge).cursor(); ec.ok(); ec.next()) {
      if (layerOf(ec.edge().target()) == layer) {
        return ec.edge().target();
      }
    }
    return layerOf(edge.target()) == layer ? edge.target() : null;
  }

  // Edges and their chains

  /**
   * A segment from source to target that stands for the edge; first and last tell whether it
   * starts at the leading end of the edge and ends at its trailing end, whose port constraints it
   * keeps. The edge stays in the graph: the caller takes it out once its segments stand (the
   * edge-group router still reads it at its nodes until then).
   */
  public Edge connectEdge(Node source, Node target, Edge edge, boolean first, boolean last) {
    return segment(source, target, edge, first, last, false);
  }

  /**
   * As connectEdge, for a segment that runs against the edge: its source lies toward the trailing
   * end. It takes the edge out of the graph.
   */
  public Edge createEdge(Node source, Node target, Edge edge, boolean first, boolean last) {
    return takeOut(edge, segment(source, target, edge, first, last, true));
  }

  /** A segment that keeps both ends of the edge and takes the edge out of the graph. */
  public Edge createEdgeBetween(Node source, Node target, Edge edge) {
    return takeOut(edge, segment(source, target, edge, true, true, false));
  }

  /** An inner segment of the edge; the edge stays in the graph. */
  public Edge createEdgeFrom(Node source, Node target, Edge edge) {
    return segment(source, target, edge, false, false, false);
  }

  /** A dummy of the edge in the layer and the last segment of the edge, from it to target. */
  public Edge attachEdge(LayerView layer, Edge edge, Node target) {
    // The dummy is appended to the layer, and the segment keeps only the trailing end's
    // constraint.
    return connectEdge(createEdgeNode(layer, edge), target, edge, false, true);
  }

  /** The edge from source to target, or null. */
  public Edge findEdge(Node source, Node target) {
    return source.getEdgeTo(target);
  }

  /**
   * The edge from source to target that is the given edge or a segment of it: the first that
   * leaves source (topDown) or that enters target; with eitherWay also from target to source.
   */
  public Edge findEdgeOrdered(Node source, Node target, Edge edge, boolean eitherWay, boolean topDown) {
    // topDown walks the out-edges of source, otherwise the in-edges of target; both see the same
    // candidates, only the order differs.
    for (EdgeCursor ec = topDown ? source.outEdges() : target.inEdges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      if (e.source() == source && e.target() == target && standsFor(e, edge)) {
        return e;
      }
    }
    // The reverse search runs with eitherWay false, so it recurses at most once.
    return eitherWay ? findEdgeOrdered(target, source, edge, false, topDown) : null;
  }

  /**
   * Turns the edge round in the graph with its bends and toggles the reversed mark of its data; an
   * edge added during the layering without data (a temporary edge) is only turned round.
   */
  public Edge reverseEdge(Edge edge) {
    // The bends are read and reversed before the edge is turned, then written back, so their order
    // matches the new direction.
    final PointList bends = graph.getPointList(edge);
    bends.reverse();
    graph.reverseEdge(edge);
    graph.setPoints(edge, bends);
    final AbstractEdgeInfo info = (AbstractEdgeInfo) getEdgeData(edge);
    // Temporary edges have no data; for the others the mark flips, so reversing twice restores it.
    if (info != null) {
      info.setReversed(!info.isReversed());
    }
    return edge;
  }

  /** The segments that stand for the edge, from its leading end on; empty if it was not split. */
  public EdgeList getEdgeChain(Edge edge) {
    final EdgeList chain = (EdgeList) chains.get(edge);
    // For an unsplit edge this is a fresh list each call that is never stored, so adding to it
    // changes no chain.
    return chain != null ? chain : new EdgeList();
  }

  /** The segments of the edge's chain and its dummies leave the graph; the chain is forgotten. */
  public void removeEdgeChain(Edge edge) {
    // Each segment is removed if still in the graph, and its target only when it is a dummy of
    // this edge that is still there, so the real end node at the end of the chain survives.
    for (EdgeCursor ec = getEdgeChain(edge).cursor(); ec.ok(); ec.next()) {
      final Node target = ec.edge().target();
      if (graph.contains(ec.edge())) {
        graph.removeEdge(ec.edge());
      }
      final IncrementalContext item = getNodeData(target);
      if (item != null && item.getEdgeList() == edge && graph.contains(target)) {
        removeNodeAt(target);
      }
    }
    // The edge itself is not put back into the graph here.
    chains.remove(edge);
  }

  /** Takes the edge off its chain: the segments no longer stand for it. */
  public void unlinkEdge(Edge edge) {
    // Segments and dummies remain in the graph with their data; only the map entry goes.
    chains.remove(edge);
  }

  /** The data of the first segment of the edge's chain, or of the edge. */
  public EdgeInfo getSourceSegment(Edge edge) {
    final EdgeList chain = getEdgeChain(edge);
    // An unsplit edge answers with its own data for both ends.
    return getEdgeData(chain.isEmpty() ? edge : chain.first());
  }

  /** The data of the last segment of the edge's chain, or of the edge. */
  public EdgeInfo getTargetSegment(Edge edge) {
    final EdgeList chain = getEdgeChain(edge);
    return getEdgeData(chain.isEmpty() ? edge : chain.last());
  }

  /** The data of the first segment of the edge's chain that runs against the edge, or null. */
  public EdgeInfo getBackSegment(Edge edge) {
    for (EdgeCursor ec = getEdgeChain(edge).cursor(); ec.ok(); ec.next()) {
      // Compares each segment's reversed mark with the edge's own, so a segment made against the
      // edge is found and one made along it is skipped.
      if (getEdgeData(ec.edge()).isReversed() != getEdgeData(edge).isReversed()) {
        return getEdgeData(ec.edge());
      }
    }
    return null;
  }

  /**
   * Gives the edge new data in which info replaces the port constraint at the leading end (atSource)
   * or at the trailing end, and returns them.
   */
  public EdgeInfo createSegment(Edge edge, boolean atSource, LayoutInfo info) {
    final EdgeInfo old = getEdgeData(edge);
    // Built from the old data; the end not given then gets the old constraint back, so with
    // atSource true the trailing end keeps old.getTrailingInfo().
    final EdgeInfo data = new EdgeSegment(edge, old).createOrientedSegment(atSource, info);
    // the other end keeps its constraint
    ((ToggleableCursor) data).withInfo(!atSource,
        atSource ? old.getTrailingInfo() : old.getLeadingInfo());
    // The data object is replaced, not changed, so holders of the old one keep the previous
    // constraints.
    edgeData.set(edge, data);
    return data;
  }

  /** Gives the edge new data with the group ids source and target, and returns them. */
  public EdgeInfo createSegmentFor(Edge edge, Object source, Object target) {
    final SequenceConstraint old = (SequenceConstraint) getEdgeData(edge);
    // Copies everything but the group ids; the reversed mark is set separately because the
    // constructor does not take it.
    final SequenceConstraint data = new SequenceConstraint(old.getNode(), old.getRoute(),
        old.sourceInfo, old.sourceEdges, old.targetInfo, old.targetEdges, source, target);
    data.setReversed(old.isReversed());
    edgeData.set(edge, data);
    return data;
  }

  /**
   * Gives the edge the data and returns its former data; a new segment joins the chain of the
   * caller's edge that the data name.
   */
  public EdgeInfo replaceSegment(Edge edge, EdgeInfo data, boolean newSegment) {
    final EdgeInfo old = getEdgeData(edge);
    edgeData.set(edge, data);
    if (newSegment) {
      // The chain key is the caller's edge named by the data, so the segment is appended to that
      // edge's chain.
      chainOf(data.getNode()).add(edge);
    }
    return old;
  }

  // Element data

  /** The item of the node. */
  public ElementData getNodeInfo(Node node) {
    return (ElementData) nodeData.get(node);
  }

  /** The data of the edge, or of its segment from source to target. */
  public ElementData getEdgeInfo(Node source, Node target, Edge edge) {
    final Edge segment = findEdgeOrdered(source, target, edge, false, true);
    return (ElementData) getEdgeData(segment != null ? segment : edge);
  }

  /** The data of the edge, or of its segment that leaves the node. */
  public ElementData getEdgeInfoOf(Node node, Edge edge) {
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      if (standsFor(ec.edge(), edge)) {
        return (ElementData) getEdgeData(ec.edge());
      }
    }
    return (ElementData) getEdgeData(edge);
  }

  /** As getEdgeInfoOf; the node goes into the lane of the record. */
  public ElementData getEdgeInfoIn(Node node, Edge edge, NodeRecord record) {
    ((RoutableItem) nodeData.get(node)).setRecord(record);
    return getEdgeInfoOf(node, edge);
  }

  /** The data of the edge, or of its segment that enters the node, which goes into the record's lane. */
  public ElementData getEdgeInfoWith(Node node, Edge edge, NodeRecord record) {
    ((RoutableItem) nodeData.get(node)).setRecord(record);
    for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
      if (standsFor(ec.edge(), edge)) {
        return (ElementData) getEdgeData(ec.edge());
      }
    }
    return (ElementData) getEdgeData(edge);
  }

  /**
   * The data that the map (a DataMap) holds for the node, else the node's item, which keepInfo
   * stores in the map when it is a node map.
   */
  public ElementData getPathInfo(Node node, Object map, boolean keepInfo) {
    // Only a DataMap is read; any other map object counts as holding nothing.
    final Object kept = map instanceof DataMap ? ((DataMap) map).get(node) : null;
    if (kept instanceof ElementData) {
      return (ElementData) kept;
    }
    // Stores only into a NodeBoolMap and only when no ElementData was found, so later calls return
    // the stored item.
    if (keepInfo && map instanceof NodeBoolMap) {
      ((NodeBoolMap) map).set(node, getNodeInfo(node));
    }
    return getNodeInfo(node);
  }

  // Helpers

  /** Gives the node the item and appends it to the layer. */
  private Node add(LayerView layer, Node node, ItemBase item) {
    // The item gets its node before it goes into the map, and the node joins the layer last; its
    // layer and rank come only when the layer is committed.
    item.setNode(node);
    nodeData.set(node, item);
    layer.addNode(node);
    return node;
  }

  /** Moves the node of the layer to the index (or the end). */
  private static void moveTo(LayerView layer, Node node, int index) {
    // Copies the layer order, removes the node and reinserts it with the index clamped to 0 to
    // size, so index 9 in a 4-node layer appends; the whole order is then set back.
    final PointList order = new PointList(layer.getNodes().cursor());
    order.remove(node);
    order.add(Math.max(0, Math.min(index, order.size())), node);
    layer.setOrder(order);
  }

  private LayerView layerOf(Node node) {
    // A node without a RoutableItem counts as lying in no layer, so it never matches one.
    final Object item = nodeData.get(node);
    return item instanceof RoutableItem ? ((RoutableItem) item).getBox() : null;
  }

  private EdgeList chainOf(Edge edge) {
    // Creates and stores the list on first use, unlike getEdgeChain, so every new segment is
    // recorded.
    EdgeList chain = (EdgeList) chains.get(edge);
    if (chain == null) {
      chain = new EdgeList();
      chains.put(edge, chain);
    }
    return chain;
  }

  /** Whether the edge is the given one or a segment of its chain. */
  private boolean standsFor(Edge e, Edge edge) {
    // Membership in the chain is a linear scan over the edge's segments.
    return e == edge || getEdgeChain(edge).contains(e);
  }

  /**
   * Creates the segment and its data: the port constraints, candidates and group ids of the ends
   * it reaches, the reversed mark of the edge (turned for a segment against it).
   */
  private Edge segment(Node source, Node target, Edge edge, boolean first, boolean last,
      boolean against) {
    final SequenceConstraint data = (SequenceConstraint) getEdgeData(edge);
    // The segment is reversed when exactly one of the edge's mark and against holds; reversed data
    // with against true give an unreversed segment.
    final boolean reversed = data.isReversed() != against;
    // the leading end of reversed data is the target end
    final boolean keepSource = reversed ? last : first;
    // For example the last segment of a reversed edge keeps the source constraint and not the
    // target one.
    final boolean keepTarget = reversed ? first : last;
    final Edge segment = graph.createEdge(source, target);
    // Ends the segment does not reach get null constraints, candidates and group ids; the caller's
    // edge and route are carried over.
    final SequenceConstraint info = new SequenceConstraint(data.getNode(), data.getRoute(),
        keepSource ? data.sourceInfo : null, keepSource ? data.sourceEdges : null,
        keepTarget ? data.targetInfo : null, keepTarget ? data.targetEdges : null,
        keepSource ? data.sourceNode : null, keepTarget ? data.targetNode : null);
    info.setReversed(reversed);
    edgeData.set(segment, info);
    // Segments join the chain in creation order, and getSourceSegment and getTargetSegment read
    // its first and last entries.
    chainOf(edge).add(segment);
    return segment;
  }

  /** Takes the edge out of the graph, if it is there, and returns the segment. */
  private Edge takeOut(Edge edge, Edge segment) {
    // Skips removal when the edge has already left the graph, for example when an earlier segment
    // took it out.
    if (graph.contains(edge)) {
      graph.removeEdge(edge);
    }
    return segment;
  }

  /** The item of a dummy that stands for an edge in a layer it crosses. */
  private static final class ChainItem extends PortItem {
    /**
     * The edge this dummy stands for, which getNodeEdge and removeEdgeChain read through
     * getEdgeList.
     */
    private final Edge edge;

    ChainItem(LayeredGraphImpl owner, NodeRecord record, Edge edge) {
      super((byte) 1, owner, record, null);
      this.edge = edge;
    }

    public Edge getEdgeList() {
      return edge;
    }
  }
}
