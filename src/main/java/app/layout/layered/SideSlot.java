/*
 * add is called first, once for each end, to count how many ends each lane holds. getPosition is
 * then called once per end, in the same order for each slot, and spaces the places it hands out by
 * those counts. Both go through lane, so the k-th add and the k-th getPosition fall in the same
 * lane. The lanes array is shared with other slots, so the counts and hand-out indices live in it
 * rather than in the slot.
 */
package app.layout.layered;

import app.geom.Point;

/**
 * The loop ends that share one part of a side of a node: those near the side's clockwise end, those
 * near its counter-clockwise end, or (the same-side slot) those at both ends in turn. The places
 * near one end of a side are handed out from a lane that the slots of that side and of the opposite
 * side share (the starts of loops take slots of the opposite side; see {@link LoopStartProvider}),
 * so no two ends get the same place: the first place handed out lies nearest the end of the side,
 * all in the half of the side at that end, the grid spacing or a multiple of it apart when the grid
 * is on.
 */
final class SideSlot {
  private final NodeView view;

  private final int side;

  /** 1 for the clockwise end, -1 for the counter-clockwise end, 0 for both ends in turn. */
  private final int end;

  /** The lanes near the counter-clockwise end [0] and the clockwise end [1]: {ends, handed out}. */
  private final int[][] lanes;

  private int added;

  private int handedOut;

  SideSlot(NodeView view, int side, int end, int[][] lanes) {
    this.view = view;
    this.side = side;
    this.end = end;
    this.lanes = lanes;
  }

  /** Counts one more loop end at the slot. */
  void add(app.graph.Edge edge) {
    lanes[lane(added++)][0]++;
  }

  /** Returns the place of the next end, measured clockwise from the side's counter-clockwise end. */
  double getPosition() {
    final int lane = lane(handedOut++);
    final double length = view.getLength(side);
    // The step is half the side divided by the count plus one, rounded up by the grid, so the
    // places fit in the half nearest the end. For example, a length of 100 with 4 ends gives 10
    // and hands out 10, 20, 30 and 40 from that end; on lane 1 these become 90, 80, 70 and 60.
    final double step = view.grid.ceilToGrid(0.5 * length / (lanes[lane][0] + 1));
    // Capped at the side length, so a step raised by grid rounding never puts a place beyond the
    // side.
    final double fromEnd = Math.min(length, ++lanes[lane][1] * step);
    return lane == 1 ? length - fromEnd : fromEnd;
  }

  /** Returns the point at the position on the slot's side, the offset outside the node. */
  Point toPoint(double position, double offset) {
    return view.toPoint(side, position, offset);
  }

  /** The lane of the slot's k-th end: the same-side slot takes its ends at both ends in turn. */
  private int lane(int k) {
    // For the same-side slot, ends 0, 1 and 2 go to lanes 0, 1 and 0.
    return end == 0 ? k % 2 : end > 0 ? 1 : 0;
  }
}
