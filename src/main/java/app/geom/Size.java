/*
 * Holds a width and a height, as returned for an oriented box's side lengths.
 */
package app.geom;

/**
 * An immutable width and height.
 */
public final class Size {
  public final double width;
  public final double height;

  public Size(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
