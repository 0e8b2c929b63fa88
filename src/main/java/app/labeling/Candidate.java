/*
 * Puts every item of the conflict sweep behind one Bounded view. A label candidate carries its
 * LabelBox and, when it may move, its owning label. A node or edge segment carries the Endpoint
 * that gives its bounds and shape. The kind byte is taken from the Endpoint constants, so labels
 * and obstacles share one numbering that the sweep's listener can branch on.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Bounded;
import app.layout.LabelBox;

/**
 * An item of the conflict sweep: a label candidate (kind 2) or an obstacle, that is a node
 * (kind 0) or a segment of an edge path (kind 1), each with the graph element it belongs to.
 * The bounds of a label candidate are the bounds of its box grown by the space that the labels
 * keep around them.
 */
class Candidate implements Bounded {
  private final byte kind;
  private final LabelBox base;
  private final Object target;
  private final Object owner;
  /**
   * This is null exactly for label candidates, so getBounds tells the two cases apart by it;
   * getShape works only on obstacles.
   */
  private final Endpoint entry;
  private final double space;

  /**
   * A label candidate of the element target. The owner is the label when it is free to move, and
   * null when it keeps its place.
   */
  Candidate(LabelBox base, Object target, Object owner, double space) {
    this.kind = Endpoint.KIND_LABEL;
    this.base = base;
    this.target = target;
    this.owner = owner;
    this.entry = null;
    this.space = space;
  }

  /** An obstacle: a node or an edge segment as the entry gives it, of the element target. */
  Candidate(Endpoint entry, Object target) {
    this.kind = entry.kind;
    this.base = null;
    this.target = target;
    this.owner = null;
    this.entry = entry;
    this.space = 0;
  }

  /** Returns 0 for a node, 1 for an edge segment, 2 for a label candidate. */
  byte kind() {
    return kind;
  }

  /** Returns the candidate of a label item. */
  LabelBox getBase() {
    return base;
  }

  /** Returns the node or edge the item belongs to. */
  Object getTarget() {
    return target;
  }

  /** Returns the label of a free label candidate, else null. */
  Object getOwner() {
    return owner;
  }

  /** Returns the segment of an edge segment item. */
  Object getShape() {
    return entry.payload;
  }

  public Bounds getBounds() {
    if (entry != null) {
      return entry.getBounds();
    }
    final Bounds b = base.getBox().getBounds();
    // The box grows on all four sides. For example, box (10, 10, 30, 8) with space 2 gives (8, 8,
    // 34, 12), so two labels whose boxes lie closer than twice the space already overlap here.
    return new Bounds(b.x - space, b.y - space, b.width + 2 * space, b.height + 2 * space);
  }
}
