/*
 * Acts as the callback of a pair scan over NodeSlot items. Each reported pair becomes a
 * NodePairFilter of the two slots' nodes, kept in the order reported.
 */
package app.layout.organic;

import app.geom.PairAction;
import app.graph.PointList;

/**
 * Collects, as a {@link NodePairFilter} of the owner, each pair of node slots whose boxes a pair
 * scan finds intersecting.
 */
class CandidateSorter implements PairAction {
  private final CyclicLayouter owner;
  private final PointList sorted = new PointList();

  CandidateSorter(CyclicLayouter owner) {
    this.owner = owner;
  }

  public void onPair(Object first, Object second) {
    // Both arguments must be NodeSlot instances, since only their node fields are used.
    sorted.add(new NodePairFilter(owner, ((NodeSlot) first).node, ((NodeSlot) second).node));
  }

  PointList getSorted() {
    return sorted;
  }
}
