/*
 * Pairs an oriented label box with an optional BendStyle and exposes the axis-aligned bounds of
 * that box as its position and size. Moving it shifts the box's anchor so that those bounds land
 * at the requested corner.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.OrientedBox;

/**
 * A label box taken out of a layout, together with the preferred placement of its label.
 */
public class EdgeBend {
  private final OrientedBox box;
  private final BendStyle style;

  /** Creates an item for the box without a preferred placement. */
  public EdgeBend(OrientedBox box) {
    this(box, null);
  }

  /** Creates an item for the box with the preferred placement. */
  public EdgeBend(OrientedBox box, BendStyle style) {
    this.box = box;
    this.style = style;
  }

  /** Returns the label box. */
  public OrientedBox getBox() {
    return box;
  }

  /** Returns the preferred placement, or null. */
  public BendStyle getStyle() {
    return style;
  }

  /** Returns the x coordinate of the upper left corner of the bounds of the box. */
  public double getX() {
    return box.getBounds().getX();
  }

  /** Returns the y coordinate of the upper left corner of the bounds of the box. */
  public double getY() {
    return box.getBounds().getY();
  }

  /** Returns the width of the bounds of the box. */
  public double getWidth() {
    return box.getBounds().getWidth();
  }

  /** Returns the height of the bounds of the box. */
  public double getHeight() {
    return box.getBounds().getHeight();
  }

  /** Moves the box so that the upper left corner of its bounds is at (x, y). */
  public void setLocation(double x, double y) {
    final Bounds b = box.getBounds();
    // The offset from the current bounds corner to (x, y) is added to the anchor. For example,
    // bounds at (5, 3), anchor (6, 8) and target (0, 0) give a new anchor of (1, 5).
    box.setAnchor(box.getX() + x - b.getX(), box.getY() + y - b.getY());
  }
}
