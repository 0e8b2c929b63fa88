package graph.support;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.layered.ConstraintFactory;
import app.layout.layered.LayeredGraph;
import app.layout.layered.Layers;
import app.layout.layered.LayoutData;
import app.layout.layered.Ordering;
import app.layout.layered.SequenceConstraintsMemento;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Orders the nodes within their layers so that few edges cross: layer by layer, downwards and
 * upwards, each node moves to the mean rank of its neighbours in the layer before. Sequence
 * constraints registered on the graph under SequenceConstraintsMemento.MEMENTO_KEY are kept.
 */
public class LayerSorter implements EdgeRouteProvider, Ordering {
  /** Number of downward and upward sweep pairs. */
  private static final int SWEEPS = 4;

  /** The nodes of every layer, in their current order. */
  NodeList[] layers;

  /** Rank of every node within its layer, indexed by node index. */
  private double[] nodeRanks;

  private NodeBoolMap layerMap;

  /** Constraint-graph node of every layout node that has sequence constraints. */
  private Map constraintNodes;

  /** Placement of a constraint-graph node: true first, false last, null free. */
  private DataMap placement;

  /**
   * Returns the layers of the graph, ordered. Edges must run between neighbouring layers or
   * within one layer; the out-edges and in-edges of every node end up sorted by the rank of
   * their other end.
   */
  public NodeList[] routeEdges(LayoutGraph graph, NodeBoolMap layerIds, int layerCount) {
    layerMap = layerIds;
    layers = new NodeList[layerCount];
    for (int i = 0; i < layerCount; i++) {
      layers[i] = new NodeList();
    }
    // every layer starts in the order in which a depth-first walk reaches its nodes
    new NodeLayerListener(this).start(graph);
    return sortLayers(graph);
  }

  /**
   * Orders the layers of a layered graph in the same way, starting from the order they have.
   */
  public void order(LayoutGraph graph, Layers layered, LayoutData data, LayeredGraph layeredGraph) {
    layerMap = graph.createNodeMap();
    layers = new NodeList[layered.size()];
    for (int i = 0; i < layers.length; i++) {
      layers[i] = new NodeList(layered.layerAt(i).getNodes().cursor());
      for (NodeCursor nc = layers[i].cursor(); nc.ok(); nc.next()) {
        layerMap.setInt(nc.node(), i);
      }
    }
    final NodeList[] rows = sortLayers(graph);
    for (int i = 0; i < rows.length; i++) {
      layered.layerAt(i).setOrder(rows[i]);
    }
    graph.disposeNodeMap(layerMap);
  }

  /** Orders the layers that layers and layerMap hold, and returns them. */
  private NodeList[] sortLayers(LayoutGraph graph) {
    final int layerCount = layers.length;
    nodeRanks = new double[graph.nodeCount()];
    readConstraints(graph);
    for (int i = 0; i < layerCount; i++) {
      orderLayer(i, layers[i].toArray(), null);
    }
    for (int sweep = 0; sweep < SWEEPS; sweep++) {
      for (int i = 1; i < layerCount; i++) {
        sortByNeighbours(i, i - 1);
      }
      for (int i = layerCount - 2; i >= 0; i--) {
        sortByNeighbours(i, i + 1);
      }
    }
    final Comparator byTarget = new LayerComparator(this);
    final Comparator bySource = new TargetLayerComparator(this);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      nc.node().sortOutEdges(byTarget);
      nc.node().sortInEdges(bySource);
    }
    constraintNodes = null;
    placement = null;
    return layers;
  }

  /**
   * Gives every node of the layer the mean rank of its neighbours in the other layer (nodes
   * without such neighbours keep their rank) and orders the layer by it.
   */
  private void sortByNeighbours(int layer, int other) {
    final Node[] nodes = layers[layer].toArray();
    final double[] keys = new double[nodes.length];
    for (int j = 0; j < nodes.length; j++) {
      double sum = 0.0;
      int count = 0;
      for (EdgeCursor ec = nodes[j].edges(); ec.ok(); ec.next()) {
        final Node opposite = ec.edge().opposite(nodes[j]);
        if (layerMap.getInt(opposite) == other) {
          sum += nodeRanks[opposite.index()];
          count++;
        }
      }
      keys[j] = count > 0 ? sum / count : nodeRanks[nodes[j].index()];
    }
    orderLayer(layer, nodes, keys);
  }

  /**
   * Sorts the nodes stably by key (none keeps the order), puts the nodes placed first in front
   * and those placed last at the end, then keeps every before/after constraint between two nodes
   * of the layer, and stores the result as the layer with ranks 0 to n-1.
   */
  private void orderLayer(int layer, Node[] nodes, final double[] keys) {
    final Integer[] order = new Integer[nodes.length];
    for (int j = 0; j < order.length; j++) {
      order[j] = Integer.valueOf(j);
    }
    final int[] group = new int[nodes.length];
    for (int j = 0; j < nodes.length; j++) {
      final Object place = placementOf(nodes[j]);
      group[j] = place == null ? 1 : Boolean.TRUE.equals(place) ? 0 : 2;
    }
    Arrays.sort(order, new Comparator() {
      public int compare(Object o1, Object o2) {
        final int a = ((Integer) o1).intValue();
        final int b = ((Integer) o2).intValue();
        if (group[a] != group[b]) {
          return group[a] - group[b];
        }
        return keys == null ? 0 : Double.compare(keys[a], keys[b]);
      }
    });
    final List sorted = new ArrayList();
    for (int j = 0; j < order.length; j++) {
      sorted.add(nodes[order[j].intValue()]);
    }
    final NodeList result = keepConstraints(sorted);
    layers[layer] = result;
    int rank = 0;
    for (NodeCursor nc = result.cursor(); nc.ok(); nc.next()) {
      nodeRanks[nc.node().index()] = rank++;
    }
  }

  /**
   * Returns the nodes in the given order, except that a node comes only after every node of the
   * list that a constraint puts before it. Where constraints form a cycle the order wins.
   */
  private NodeList keepConstraints(List sorted) {
    final NodeList result = new NodeList();
    if (constraintNodes == null) {
      result.addAll(sorted);
      return result;
    }
    final Map layoutNodeOf = new HashMap();
    for (Iterator it = sorted.iterator(); it.hasNext();) {
      final Node node = (Node) it.next();
      final Object handle = constraintNodes.get(node);
      if (handle != null) {
        layoutNodeOf.put(handle, node);
      }
    }
    final List rest = new ArrayList(sorted);
    while (!rest.isEmpty()) {
      Node next = null;
      for (Iterator it = rest.iterator(); it.hasNext() && next == null;) {
        final Node candidate = (Node) it.next();
        if (!hasPendingPredecessor(candidate, layoutNodeOf, rest)) {
          next = candidate;
        }
      }
      if (next == null) {
        next = (Node) rest.get(0);
      }
      rest.remove(next);
      result.add(next);
    }
    return result;
  }

  /** Whether a node of the pending list must come before the given node. */
  private boolean hasPendingPredecessor(Node node, Map layoutNodeOf, List pending) {
    final Node handle = (Node) constraintNodes.get(node);
    if (handle == null) {
      return false;
    }
    for (EdgeCursor ec = handle.inEdges(); ec.ok(); ec.next()) {
      final Object before = layoutNodeOf.get(ec.edge().source());
      if (before != null && before != node && pending.contains(before)) {
        return true;
      }
    }
    return false;
  }

  private Object placementOf(Node node) {
    if (constraintNodes == null || placement == null) {
      return null;
    }
    final Object handle = constraintNodes.get(node);
    return handle == null ? null : placement.get(handle);
  }

  /** Reads the constraint graph that a sequence-constraint recorder has registered. */
  private void readConstraints(DataHolder graph) {
    constraintNodes = null;
    placement = null;
    final DataMap memento = graph.getDataMap(SequenceConstraintsMemento.MEMENTO_KEY);
    if (memento == null || !(memento.get(null) instanceof DataHolder)) {
      return;
    }
    final DataHolder constraints = (DataHolder) memento.get(null);
    final DataMap ids = constraints.getDataMap(ConstraintFactory.ID_MAP_KEY);
    if (ids != null && ids.get(null) instanceof Map) {
      constraintNodes = (Map) ids.get(null);
    }
    placement = constraints.getDataMap(ConstraintFactory.PLACEMENT_KEY);
  }

  /** Lets the layer listener of this package read the layer map. */
  static NodeBoolMap getLayerMap(LayerSorter sorter) {
    return sorter.layerMap;
  }

  /** Lets the comparators of this package read the node ranks. */
  static double[] getNodeRanks(LayerSorter sorter) {
    return sorter.nodeRanks;
  }
}
