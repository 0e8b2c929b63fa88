/*
 * Collects the loops of one node and hands out up to twelve slots, three per side. Each slot is
 * created on first request and the same object is returned afterwards. All slots of two opposite
 * sides share one lane array.
 */
package app.layout.layered;

import app.graph.EdgeList;
import app.graph.NodeCursor2;

/**
 * The self-loops of one node and the slots of their ends at its sides (north 0, east 1, south 2,
 * west 3): for every side one slot near its clockwise end, one near its counter-clockwise end and
 * one that serves both ends in turn (see {@link SideSlot}).
 */
final class Edge {
  private final NodeView view;

  private final EdgeList loops = new EdgeList();

  /** Slots by 4 * (end + 1) + side, made on first use. */
  private final SideSlot[] slots = new SideSlot[12];

  /** The lanes of the north and south sides [0] and of the east and west sides [1]. */
  private final int[][][] lanes = new int[2][2][2];

  Edge(NodeView view) {
    this.view = view;
  }

  /** Adds a loop of the node. */
  void add(app.graph.Edge loop) {
    loops.add(loop);
  }

  /** Returns the loops of the node, in the order they were added or sorted into. */
  EdgeList getLoops() {
    return loops;
  }

  /** Returns the first cell of the loops. */
  NodeCursor2 firstCell() {
    return loops.firstCell();
  }

  /** Returns the slot of the side that serves both its ends in turn. */
  SideSlot getSameSideSlot(int side) {
    return slot(side, 0);
  }

  /** Returns the slot near the clockwise end of the side. */
  SideSlot getClockwiseSlot(int side) {
    return slot(side, 1);
  }

  /** Returns the slot near the counter-clockwise end of the side. */
  SideSlot getCounterClockwiseSlot(int side) {
    return slot(side, -1);
  }

  private SideSlot slot(int side, int end) {
    final int index = 4 * (end + 1) + side;
    if (slots[index] == null) {
      // side % 2 gives north and south lanes[0] and east and west lanes[1], so the slots on
      // opposite sides work on the same lanes.
      slots[index] = new SideSlot(view, side, end, lanes[side % 2]);
    }
    return slots[index];
  }
}
