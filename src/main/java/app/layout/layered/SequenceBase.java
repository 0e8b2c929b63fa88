/*
 * The constructor divides the node's width into size equal slots, and nextValue hands out the slot
 * centres one per call, counting the calls in next.
 */
package app.layout.layered;

import app.layout.NodeLayout;

/**
 * A sequence of values spread over the width of a node, one for each of its items: value i is
 * offset + leadingGap + i * pitch. The items share the width evenly, each value in the middle of
 * its slot; the values count from the node's left side, or from its center when centered.
 */
abstract class SequenceBase {
  protected double offset;
  protected double leadingGap;
  protected double pitch;
  protected double trailingGap;

  private final int count;
  private int next;

  SequenceBase(NodeLayout node, int size, boolean centered) {
    count = size;
    // With no items the pitch stays 0, which avoids dividing by zero, and every value equals
    // offset. For example, width 90 with three items gives 15, 45 and 75, or -30, 0 and 30 when
    // centered.
    pitch = size > 0 ? node.getWidth() / size : 0;
    leadingGap = pitch / 2;
    trailingGap = pitch / 2;
    offset = centered ? -node.getWidth() / 2 : 0;
  }

  /** Returns the number of items. */
  int getCount() {
    return count;
  }

  /** Returns the next value of the sequence. */
  public double nextValue() {
    return offset + leadingGap + next++ * pitch;
  }
}
