/*
 * Describes a plain grid by its spacing alone: the mode is always 0 and the offset always the
 * origin, whatever mode and priority are asked for, so node centres snap onto grid points.
 */
package app.layout.layered;

import app.geom.Point;

/**
 * The grid that a node is placed on.
 */
public class GridInfo {
  private final double minDistance;

  /** Creates the grid with the given spacing. */
  GridInfo(double minDistance) {
    this.minDistance = minDistance;
  }

  /** Returns the spacing of the grid, the smallest distance of two grid lines. */
  public double getMinDistance() {
    return minDistance;
  }

  /**
   * Returns the mode of the grid: 0, the plain grid, on whose points node centres lie; the grid
   * support reads it as the node's grid priority.
   */
  public byte getMode() {
    return 0;
  }

  /**
   * Returns the offset of a node's centre from the grid point it is put on, for the grid support's
   * mode and priority: none, since on the plain grid centres lie on grid points.
   */
  public Point getOffset(byte mode, int priority) {
    // Mode and priority are ignored; the same shared origin point is returned for every query.
    return Point.ORIGIN;
  }
}
