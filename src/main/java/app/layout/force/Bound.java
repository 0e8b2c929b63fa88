/*
 * Holds a movable boundary node of a partition grid and the stripes on either side of it;
 * subclasses fix the axis through getPosition and setPosition.
 */
package app.layout.force;

import app.layout.grid.Stripe;

/**
 * A boundary node of a partition grid: the border between two columns or two rows, which the
 * node marks by its position along one axis.
 */
abstract class Bound {
  /** The placement of the boundary node. */
  final NodeLayout layout;

  /** The index of the bound: the index of the stripe after it. */
  final int index;

  /** The stripes before and after the bound; null beyond the outer bounds. */
  final Stripe before;
  /**
   * With index i, after is stripe i and before is stripe i - 1, so the first and the last bound
   * each have one null side.
   */
  final Stripe after;

  /**
   * The position up to which the bound may move towards the stripe after it, keeping that stripe
   * at its minimum size and its nodes inside it; set after each iteration.
   */
  public double maxPosition = Double.MAX_VALUE;

  Bound(NodeLayout layout, int index, Stripe before, Stripe after) {
    this.layout = layout;
    this.index = index;
    this.before = before;
    this.after = after;
  }

  /** Returns the position of the border along the axis of the bound. */
  abstract double getPosition();

  /** Moves the border along the axis of the bound. */
  abstract void setPosition(double position);
}
