/*
 * Holds a bracket's description, which is fixed at construction, and leaves its geometry to
 * subclasses. createIterator, computeBounds and paint each take the rectangle the bracket stands
 * beside, so one bracket can be drawn beside many rectangles. The two ports are protected so that
 * subclasses read them directly; the other values are read through getters.
 */
package app.view;

import app.geom.Anchor;
import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Base of the brackets drawn beside a rectangle: the bracket type (0 runs along x, others along
 * y), the side of the rectangle, an anchor point, the two port coordinates that the bracket joins
 * and an offset, the coordinate that its spine keeps clear of. A subclass paints it for a given
 * rectangle; {@link #createIterator} makes that a drawable of a {@link GraphView}.
 */
public abstract class AbstractBracket {
  private final byte bracketType;
  private final byte side;
  private final double anchorX;
  private final double anchorY;
  private final double offset;
  /** The coordinate of the first port, across the bracket's direction. */
  protected final double firstPort;
  /** The coordinate of the second port, across the bracket's direction. */
  protected final double secondPort;

  /**
   * Creates the bracket.
   * @param bracketType 0 for lines along x, another value for lines along y
   * @param side the side of the rectangle the bracket measures from
   * @param anchor what the bracket is anchored to; no member reads it
   * @param anchorX the x coordinate of the anchor point
   * @param anchorY the y coordinate of the anchor point
   * @param tag data of the caller; no member reads it
   * @param firstPort the coordinate of the first port
   * @param secondPort the coordinate of the second port
   * @param offset the coordinate that the bracket's spine keeps clear of
   */
  protected AbstractBracket(byte bracketType, byte side, Anchor anchor, double anchorX,
      double anchorY, Object tag, double firstPort, double secondPort, double offset) {
    // The anchor and tag arguments are not stored; only the anchor coordinates and the other plain
    // values are kept.
    this.bracketType = bracketType;
    this.side = side;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.firstPort = firstPort;
    this.secondPort = secondPort;
    this.offset = offset;
  }

  /** Returns the bracket type: 0 for lines along x, another value for lines along y. */
  public byte getBracketType() {
    return bracketType;
  }

  /** Returns the side of the rectangle the bracket measures from. */
  public byte getSide() {
    return side;
  }

  /** Returns the coordinate that the bracket's spine keeps clear of. */
  public double getOffset() {
    return offset;
  }

  /** Returns the anchor point. */
  public Point getAnchorPoint() {
    // The anchor is kept as two doubles and a new Point is built on every call, so changing the
    // returned point leaves the bracket unchanged.
    return new Point(anchorX, anchorY);
  }

  /** Returns a drawable that paints this bracket beside the rectangle. */
  public abstract PathIterator2 createIterator(Rectangle2D rect);

  /** Returns the bounds of this bracket beside the rectangle. */
  public abstract Rectangle computeBounds(Rectangle2D rect);

  /** Paints this bracket beside the rectangle. */
  public abstract void paint(Graphics2D g, Rectangle2D rect);
}
