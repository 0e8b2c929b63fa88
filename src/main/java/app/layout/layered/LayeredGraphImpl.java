package app.layout.layered;

import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.layout.PortCandidate;
import app.layout.PortConstraintKeyConstants;
import app.util.GraphFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The layers of a layered graph, together with the node data items that record each node's layer
 * and position and the data of every edge. Inserting or removing a layer before the end marks the
 * layer indices dirty; they are renumbered when next read.
 */
final class LayeredGraphImpl implements Layers, ParentItem, LayoutData {
  /** The item of every node. */
  final NodeBoolMap nodeData;

  /** The data of every edge. */
  private final CostMap edgeData;


  /** Whether the stored layer indices may be stale. */
  boolean indicesDirty;

  private final List layers = new ArrayList();

  /**
   * Creates an empty layer sequence with a plain item (kind 0) for every node of the graph, and
   * for every edge data that keep the port constraints, port candidates and group ids registered
   * for its ends.
   */
  LayeredGraphImpl(LayoutGraph graph) {
    this(GraphFactory.createNodeMap(), GraphFactory.createEdgeMap());
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final PortItem item = new PortItem((byte) 0, this, null, null);
      item.setNode(nc.node());
      nodeData.set(nc.node(), item);
    }
    final DataMap sourceCandidates = graph.getDataMap(PortCandidate.SOURCE_KEY);
    final DataMap targetCandidates = graph.getDataMap(PortCandidate.TARGET_KEY);
    final DataMap sourceGroups = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
    final DataMap targetGroups = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      edgeData.set(edge, new SequenceConstraint(edge, null,
          LayoutInfo.getSourcePortInfo(graph, edge),
          sourceCandidates != null ? (Collection) sourceCandidates.get(edge) : null,
          LayoutInfo.getTargetPortInfo(graph, edge),
          targetCandidates != null ? (Collection) targetCandidates.get(edge) : null,
          sourceGroups != null ? sourceGroups.get(edge) : null,
          targetGroups != null ? targetGroups.get(edge) : null));
    }
  }

  private LayeredGraphImpl(NodeBoolMap nodeData, CostMap edgeData) {
    this.nodeData = nodeData;
    this.edgeData = edgeData;
  }

  public int size() {
    return layers.size();
  }

  public LayerView layerAt(int index) {
    return (Layer) layers.get(index);
  }

  public LayerView insert(byte type, int index) {
    if (index < 0 || index > layers.size()) {
      throw new IndexOutOfBoundsException();
    }
    if (index < layers.size()) {
      indicesDirty = true;
    }
    final Layer layer = new Layer(this, type, index);
    layers.add(index, layer);
    return layer;
  }

  public void remove(int index) {
    if (index < layers.size() - 1) {
      indicesDirty = true;
    }
    final Layer layer = (Layer) layers.remove(index);
    // a removed layer cannot be committed any more
    layer.index = -1;
  }

  /** Returns an empty layer sequence that shares the node items and the edge data. */
  public Layers copy() {
    return new LayeredGraphImpl(nodeData, edgeData);
  }

  public IncrementalContext getNodeData(Node node) {
    return (IncrementalContext) nodeData.get(node);
  }

  public EdgeInfo getEdgeData(Edge edge) {
    return (EdgeInfo) edgeData.get(edge);
  }

  /** Renumbers the layers 0 to n-1. */
  void updateIndices() {
    for (int i = 0; i < layers.size(); i++) {
      ((Layer) layers.get(i)).index = i;
    }
    indicesDirty = false;
  }

  /** Gives every node of the layer at the index that layer and its position in it. */
  void commitLayer(int index) {
    final Layer layer = (Layer) layers.get(index);
    int position = 0;
    for (NodeCursor nc = layer.getNodes().cursor(); nc.ok(); nc.next()) {
      final RoutableItem item = (RoutableItem) nodeData.get(nc.node());
      item.setLayer(layer);
      item.setRank(position++);
    }
  }
}
