package app.layout.layered.port;

import app.geom.Point;

/**
 * The port settings of a node: the width, height and spacing of its ports, the side they lie on,
 * their offset and the grid port assignment.
 */
public class PortData {
  private double width;
  private double height;
  private double spacing;
  private byte side;
  private Point offset;
  private byte gridPortAssignment;

  /** Creates settings with all values 0 and no offset. */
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
    this.offset = offset;
  }

  public void setGridPortAssignment(byte gridPortAssignment) {
    this.gridPortAssignment = gridPortAssignment;
  }
}
