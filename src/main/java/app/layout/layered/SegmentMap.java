/*
 * Pairs a list with a map, so dummies can be looked up by node and also walked in the order they
 * were added.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import java.util.HashMap;
import java.util.Map;

/**
 * The dummy nodes that split edges during an ordering sweep, each with the edge it splits.
 */
final class SegmentMap {
  private final NodeList dummies = new NodeList();

  private final Map edges = new HashMap();

  /** Records that the dummy splits the edge. */
  void put(Node dummy, Edge edge) {
    // Only the first put adds the dummy to the list. Putting it again replaces its edge but keeps
    // a single entry at its first place.
    if (edges.put(dummy, edge) == null) {
      dummies.add(dummy);
    }
  }

  /** Returns the edge that the dummy splits, or null. */
  Edge getEdge(Node dummy) {
    return (Edge) edges.get(dummy);
  }

  /** Returns the dummies in the order they were put. */
  NodeList keys() {
    // Returns the live list, so changes the caller makes alter the order seen here.
    return dummies;
  }
}
