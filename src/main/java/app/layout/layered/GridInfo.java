package app.layout.layered;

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
}
