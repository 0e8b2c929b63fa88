/*
 * Holds a node's box as four mutable doubles, read by the getters and changed only through
 * setLocation and setSize. The copy constructor reads another NodeLayout's values once, so later
 * edits to either layout do not reach the other.
 */
package app.layout;

/**
 * The default node layout: the upper left corner and the size of a node.
 */
public class DefaultNodeLayout implements NodeLayout {
  private double x;
  private double y;
  private double width;
  private double height;

  /** Creates a node layout at (0, 0) with no extent. */
  public DefaultNodeLayout() {
  }

  /** Creates a copy of the node layout. */
  public DefaultNodeLayout(NodeLayout layout) {
    x = layout.getX();
    y = layout.getY();
    width = layout.getWidth();
    height = layout.getHeight();
  }

  /** Returns the x coordinate of the upper left corner. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate of the upper left corner. */
  public double getY() {
    return y;
  }

  /** Returns the width. */
  public double getWidth() {
    return width;
  }

  /** Returns the height. */
  public double getHeight() {
    return height;
  }

  /** Moves the upper left corner to (x, y). */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Sets the width and the height. */
  public void setSize(double width, double height) {
    // No check is made, so zero or negative sizes are stored as given.
    this.width = width;
    this.height = height;
  }
}
