/*
 * newInstance fills the caller's arrays, indexed by node and edge index, in one pass over the
 * layers and one over the edges. It then builds the node and edge-end comparators over those same
 * arrays, which createComparator combines for the orderer. The arrays are held, not copied, so
 * later writes to them change every comparator made here. Each array must be longer than the
 * highest node or edge index.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.util.Comparisons;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Builds the comparators of a sweep orderer over arrays that it fills from the layers: the layer
 * and position of every node, and for both ends of every edge a state (the side of its port
 * constraint, or a default) and the position of the node there.
 */
final class ComparatorFactory {
  private final int[] nodeLayers;

  /** Nodes by layer, then by position in it. */
  private final Comparator nodes;

  /** Edges by the state, then the position of their source end. */
  private final Comparator sources;

  /** Edges by the state, then the position of their target end. */
  private final Comparator targets;

  /** Decides nothing; the orderer may wrap it with a preferred order. */
  private static final Comparator NONE = new Comparator() {
    public int compare(Object o1, Object o2) {
      return 0;
    }
  };

  private ComparatorFactory(final int[] nodeLayers, final int[] nodePositions,
      final byte[] sourceStates, final int[] sourcePositions, final byte[] targetStates,
      final int[] targetPositions) {
    this.nodeLayers = nodeLayers;
    nodes = new Comparator() {
      public int compare(Object o1, Object o2) {
        final int a = ((Node) o1).index();
        final int b = ((Node) o2).index();
        // Layer decides first and position only breaks a tie, so two nodes in different layers
        // never reach the position test; all nodes outside the layers share layer -1.
        final int result = Comparisons.compare(nodeLayers[a], nodeLayers[b]);
        return result != 0 ? result : Comparisons.compare(nodePositions[a], nodePositions[b]);
      }
    };
    sources = ends(sourceStates, sourcePositions);
    targets = ends(targetStates, targetPositions);
  }

  private static Comparator ends(final byte[] states, final int[] positions) {
    return new Comparator() {
      public int compare(Object o1, Object o2) {
        final int a = ((Edge) o1).index();
        final int b = ((Edge) o2).index();
        // State decides first and position only on equal states. Example: ends in states 0 and 2
        // are ordered by state alone; two ends in state 1 at positions 3 and 1 are ordered by
        // those positions.
        final int result = Comparisons.compare(states[a], states[b]);
        return result != 0 ? result : Comparisons.compare(positions[a], positions[b]);
      }
    };
  }

  /**
   * Fills the arrays: nodes outside the layers get layer -1; an end without a port constraint
   * gets the state sourceState at the source and targetState at the target.
   */
  static ComparatorFactory newInstance(LayoutGraph graph, Layers layers, LayoutData data,
      int[] nodeLayers, int[] nodePositions, byte[] sourceStates, int[] sourcePositions,
      byte[] targetStates, int[] targetPositions, byte sourceState, byte targetState) {
    Arrays.fill(nodeLayers, -1);
    for (int i = 0; i < layers.size(); i++) {
      // Positions restart at 0 in each layer. Example: a layer holding a then b gives them 0 and
      // 1, and a node alone in the next layer gets 0 again. Nodes outside the layers keep whatever
      // their nodePositions entry already held.
      int position = 0;
      for (NodeCursor nc = layers.layerAt(i).getNodes().cursor(); nc.ok(); nc.next()) {
        nodeLayers[nc.node().index()] = i;
        nodePositions[nc.node().index()] = position++;
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      final EdgeInfo info = data.getEdgeData(edge);
      final LayoutInfo leading = info != null ? info.getLeadingInfo() : null;
      final LayoutInfo trailing = info != null ? info.getTrailingInfo() : null;
      // An edge with no data, or with no constraint at that end, takes the given default state, so
      // all such ends tie on state and are ordered by position.
      sourceStates[edge.index()] = leading != null ? leading.getSide() : sourceState;
      targetStates[edge.index()] = trailing != null ? trailing.getSide() : targetState;
      // Each end copies its node's position within that node's own layer now, so later writes to
      // nodePositions do not reach these entries.
      sourcePositions[edge.index()] = nodePositions[edge.source().index()];
      targetPositions[edge.index()] = nodePositions[edge.target().index()];
    }
    return new ComparatorFactory(nodeLayers, nodePositions, sourceStates, sourcePositions,
        targetStates, targetPositions);
  }

  /**
   * Returns the edge comparator (edges true) or the node comparator of the orderer. Both order the
   * edges at a node by their targets first, reading the far end of a dummy that layer -1 marks,
   * then by the states and positions of the ends.
   */
  Comparator createComparator(boolean edges) {
    if (edges) {
      return new EdgeOrderComparator(nodeLayers, sources, nodes, sources, targets, sources, NONE);
    }
    return new PriorityNodeComparator(nodeLayers, targets, nodes, sources, targets, NONE, NONE);
  }
}
