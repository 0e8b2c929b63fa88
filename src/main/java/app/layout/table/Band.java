/*
 * Shared state for table columns and rows. The index and minimum size are fixed, while position
 * and size start as the given values and are overwritten by a layout's computed ones.
 */
package app.layout.table;

/**
 * A column or a row of a table: its index, its position and size along one axis, and the least
 * size it may have. A layout sets the computed position and size, which it reads afterwards.
 */
abstract class Band {
  private final int index;
  private final double minimumSize;
  private double position;
  /**
   * Package-visible so that Column and Row can read and set it as width or height.
   */
  double size;

  /**
   * Nothing here checks size against minimumSize; the minimum is only reported.
   */
  Band(int index, double position, double size, double minimumSize) {
    this.index = index;
    this.position = position;
    this.size = size;
    this.minimumSize = minimumSize;
  }

  /** Returns the index of the band in its table, from 0. */
  public int getIndex() {
    return index;
  }

  /** Returns the position of the band: the given one, or the computed one once it is set. */
  public double getPosition() {
    return position;
  }

  /** Sets the position that a layout computed for the band. */
  public void setComputedPosition(double position) {
    this.position = position;
  }

  double getMinimumSize() {
    return minimumSize;
  }
}
