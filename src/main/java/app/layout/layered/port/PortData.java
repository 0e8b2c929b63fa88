/*
 * A plain holder for a node's port width, height, spacing and side, all starting at 0. The two
 * extra setters accept their arguments and store nothing.
 */
package app.layout.layered.port;

import app.geom.Point;

/**
 * The port settings of a node: the width, height and spacing of its ports and the side they lie
 * on. Its makers also give the ports an offset and a grid port assignment; nothing reads those, so
 * they are not kept.
 */
public class PortData {
  private double width;
  private double height;
  private double spacing;
  /**
   * The side is kept as a raw byte and passed through without any check.
   */
  private byte side;

  /** Creates settings with all values 0. */
  public PortData() {
  }

  public double getWidth() {
    return width;
  }

  public void setWidth(double width) {
    this.width = width;
  }

  public double getHeight() {
    return height;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  public double getSpacing() {
    return spacing;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public byte getSide() {
    return side;
  }

  public void setSide(byte side) {
    this.side = side;
  }

  public void setOffset(Point offset) {
  }

  public void setGridPortAssignment(byte gridPortAssignment) {
  }
}
