/*
 * Orders the nodes of each layer by repeated barycentre sweeps. Both entry points fill the layers
 * array and layerMap. sortLayers then reads any sequence constraints, gives every layer a first
 * order, sweeps down and up SWEEPS times, optionally aligns groups across layers, and sorts every
 * node's edges with comparators that read nodeRanks. orderLayer is the only method that writes a
 * layer and its ranks, so placement, constraints and group order are applied on every pass. Helper
 * classes of the package read the layers, ranks and layer map through the static accessors.
 */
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

  /**
   * In routeEdges this is the caller's map; in order it is a map created for the call and disposed
   * at its end.
   */
  private NodeBoolMap layerMap;

  /** Constraint-graph node of every layout node that has sequence constraints. */
  private Map constraintNodes;

  /** Placement of a constraint-graph node: true first, false last, null free. */
  private DataMap placement;

  /** The groups of every node, innermost first, whose members keep together; null for none. */
  private final Map groups;

  /** A sorter for layers without groups. */
  public LayerSorter() {
    this(null);
  }

  /**
   * A sorter that keeps the members of each group of the map (node to its groups, innermost first)
   * together in every layer, nested groups within theirs, and the groups and nodes that share a
   * group (or none) in one order in all the layers they share.
   */
  public LayerSorter(Map groups) {
    // Every node that gets ordered needs a list in the map, empty for no group, because the group
    // code reads each node's list.
    this.groups = groups;
  }

  /**
   * Returns the layers of the graph, ordered. Edges must run between neighbouring layers or
   * within one layer; the out-edges and in-edges of every node end up sorted by the rank of
   * their other end.
   */
  public NodeList[] routeEdges(LayoutGraph graph, NodeBoolMap layerIds, int layerCount) {
    // Set before the listener starts, since the listener reads it through getLayerMap.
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
    // Indexed by node index, so node indices must run from 0 to nodeCount - 1.
    nodeRanks = new double[graph.nodeCount()];
    // Must come before the first orderLayer, which reads the placement and the constraints.
    readConstraints(graph);
    for (int i = 0; i < layerCount; i++) {
      // With no keys, the stable sort keeps the incoming order apart from placement, groups and
      // constraints. Every node also gets a rank here, before the first sweep compares against it.
      orderLayer(i, layers[i].toArray(), null, null);
    }
    for (int sweep = 0; sweep < SWEEPS; sweep++) {
      // Going down, each layer follows the layer above it, which has just been reordered; going
      // up, it follows the layer below. With one layer neither loop runs.
      for (int i = 1; i < layerCount; i++) {
        sortByNeighbours(i, i - 1);
      }
      for (int i = layerCount - 2; i >= 0; i--) {
        sortByNeighbours(i, i + 1);
      }
    }
    if (groups != null) {
      orderGroups();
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
   * In every layer, the groups that share a group (or none) take the places of those there in the
   * order of the mean relative place of their members in all their layers.
   */
  private void orderGroups() {
    final Map places = new HashMap();
    for (int i = 0; i < layers.length; i++) {
      final double[] at = new double[layers[i].size()];
      for (int j = 0; j < at.length; j++) {
        // Relative places make layers of different sizes comparable: a layer of four nodes gives
        // 0.125, 0.375, 0.625 and 0.875.
        at[j] = (j + 0.5) / at.length;
      }
      places(layers[i].toArray(), at, places);
    }
    for (int i = 0; i < layers.length; i++) {
      final Node[] nodes = layers[i].toArray();
      final Map local = places(nodes, null, new HashMap());
      final Map siblings = new HashMap();
      for (int j = 0; j < nodes.length; j++) {
        final List in = (List) groups.get(nodes[j]);
        // The key is the node's chain of outer groups, a list compared by its elements. The value
        // is the set of groups met at that level under that chain, in layer order. A node's own
        // entry is never collected, so it keeps its local place.
        for (int t = 0; t < in.size(); t++) {
          ((Set) siblings.computeIfAbsent(in.subList(t + 1, in.size()),
              outer -> new LinkedHashSet())).add(in.get(t));
        }
      }
      for (Iterator it = siblings.values().iterator(); it.hasNext();) {
        // the places of the siblings there, in the order of the layer, go to them in global order
        final List there = new ArrayList((Set) it.next());
        final List slots = new ArrayList();
        for (Iterator gs = there.iterator(); gs.hasNext();) {
          slots.add(local.get(gs.next()));
        }
        // If A comes before B in this layer but B has the lower global mean, B gets A's slot and A
        // gets B's. A slot is a whole place array, so its sum, count and appearance move together.
        there.sort(byPlace(places));
        for (int k = 0; k < slots.size(); k++) {
          local.put(there.get(k), slots.get(k));
        }
      }
      // The given places replace the keys, so this pass orders the layer by groups alone.
      orderLayer(i, nodes, null, local);
    }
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
        // Only edges to the other layer count; edges within the layer are ignored, and each of
        // several parallel edges counts separately. Neighbours at ranks 0 and 3 give 1.5.
        if (layerMap.getInt(opposite) == other) {
          sum += nodeRanks[opposite.index()];
          count++;
        }
      }
      // A node with no neighbours there keeps its current rank as its key, so it stays about where
      // it is.
      keys[j] = count > 0 ? sum / count : nodeRanks[nodes[j].index()];
    }
    orderLayer(layer, nodes, keys, null);
  }

  /**
   * Sorts the nodes stably by key (none keeps the order), puts the nodes placed first in front
   * and those placed last at the end, then keeps every before/after constraint between two nodes
   * of the layer, and stores the result as the layer with ranks 0 to n-1. With groups, the
   * outermost groups (or nodes) that tell two nodes apart go by their places: the given ones, or
   * else their mean keys in the layer.
   */
  private void orderLayer(int layer, Node[] nodes, final double[] keys, Map given) {
    // Without groups, places stays null and the keys decide; given places win over places computed
    // from the keys.
    final Map places = groups == null || given != null ? given
        : places(nodes, keys, new HashMap());
    final Integer[] order = new Integer[nodes.length];
    for (int j = 0; j < order.length; j++) {
      order[j] = Integer.valueOf(j);
    }
    final int[] group = new int[nodes.length];
    for (int j = 0; j < nodes.length; j++) {
      final Object place = placementOf(nodes[j]);
      // 0 for placed first, 1 for free and 2 for placed last; this band is compared before
      // anything else.
      group[j] = place == null ? 1 : Boolean.TRUE.equals(place) ? 0 : 2;
    }
    // Arrays.sort on objects is stable, so nodes that compare equal keep the order they came in.
    Arrays.sort(order, new Comparator() {
      public int compare(Object o1, Object o2) {
        final int a = ((Integer) o1).intValue();
        final int b = ((Integer) o2).intValue();
        if (group[a] != group[b]) {
          return group[a] - group[b];
        }
        if (places != null) {
          return compareGroups(nodes[a], nodes[b], places);
        }
        return keys == null ? 0 : Double.compare(keys[a], keys[b]);
      }
    });
    final List sorted = new ArrayList();
    for (int j = 0; j < order.length; j++) {
      sorted.add(nodes[order[j].intValue()]);
    }
    // Constraints are applied after sorting and may move a node behind the nodes it must follow.
    final NodeList result = keepConstraints(sorted);
    layers[layer] = result;
    int rank = 0;
    for (NodeCursor nc = result.cursor(); nc.ok(); nc.next()) {
      nodeRanks[nc.node().index()] = rank++;
    }
  }

  /**
   * Adds the place of every node (its index where there are none) to the places of the node and of
   * its groups: their sum, their number and the order in which each first appears, which tells
   * apart equal means.
   */
  private Map places(Node[] nodes, double[] at, Map places) {
    for (int j = 0; j < nodes.length; j++) {
      final List entities = new ArrayList((List) groups.get(nodes[j]));
      entities.add(nodes[j]);
      for (Iterator it = entities.iterator(); it.hasNext();) {
        // The third entry is the map size before insertion, so it records first appearance: the
        // first node, with groups [g1], gives g1 index 0 and the node 1. Groups come before their
        // node because the node is appended last.
        final double[] place = (double[]) places.computeIfAbsent(it.next(),
            entity -> new double[] {0, 0, places.size()});
        place[0] += at != null ? at[j] : j;
        place[1]++;
      }
    }
    return places;
  }

  /**
   * Compares two nodes by the mean places of the outermost groups (or the nodes themselves) that
   * hold the one but not the other.
   */
  private int compareGroups(Node a, Node b, Map places) {
    final List ga = (List) groups.get(a);
    final List gb = (List) groups.get(b);
    int ia = ga.size();
    int ib = gb.size();
    // Lists run innermost first, so matching from the end strips the shared outer groups. For a in
    // [g1, G] and b in [g2, G], g1 is compared with g2; for a in [G] and b in [g1, G], a itself is
    // compared with g1; with equal lists the two nodes are compared.
    while (ia > 0 && ib > 0 && ga.get(ia - 1) == gb.get(ib - 1)) {
      ia--;
      ib--;
    }
    return byPlace(places).compare(ia > 0 ? ga.get(ia - 1) : a, ib > 0 ? gb.get(ib - 1) : b);
  }

  /** Compares groups or nodes by their mean places, and equal means by first appearance. */
  private static Comparator byPlace(Map places) {
    return (x, y) -> {
      final double[] px = (double[]) places.get(x);
      final double[] py = (double[]) places.get(y);
      final int byMean = Double.compare(px[0] / px[1], py[0] / py[1]);
      return byMean != 0 ? byMean : Double.compare(px[2], py[2]);
    };
  }

  /**
   * Returns the nodes in the given order, except that a node comes only after every node of the
   * list that a constraint puts before it. Where constraints form a cycle the order wins.
   */
  private NodeList keepConstraints(List sorted) {
    final NodeList result = new NodeList();
    // Without a constraint graph, the sorted order is kept as it is.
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
      // Takes the first remaining node in sorted order that no remaining node must precede: for
      // sorted [x, y] with y before x, y is taken first. Each pick scans the rest, so the work
      // grows quadratically with the layer size.
      for (Iterator it = rest.iterator(); it.hasNext() && next == null;) {
        final Node candidate = (Node) it.next();
        if (!hasPendingPredecessor(candidate, layoutNodeOf, rest)) {
          next = candidate;
        }
      }
      if (next == null) {
        // Every remaining node waits on another, so the constraints form a cycle, and the earliest
        // node in the order breaks it.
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
      // Only constraint nodes whose layout node lies in this layer map to a node; constraints on
      // nodes elsewhere are ignored.
      final Object before = layoutNodeOf.get(ec.edge().source());
      // before != node skips constraint self-loops, and pending.contains passes over predecessors
      // that are already placed.
      if (before != null && before != node && pending.contains(before)) {
        return true;
      }
    }
    return false;
  }

  private Object placementOf(Node node) {
    // Both maps must be present; without the id map, placement is ignored even if it exists.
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
    // The constraint graph is the graph-wide value stored under the null key; any other value
    // means no constraints.
    if (memento == null || !(memento.get(null) instanceof DataHolder)) {
      return;
    }
    final DataHolder constraints = (DataHolder) memento.get(null);
    final DataMap ids = constraints.getDataMap(ConstraintFactory.ID_MAP_KEY);
    // The id map is also read through its null key and must hold a Map; otherwise constraintNodes
    // stays null and all constraints are ignored.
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
