/*
 * Gives a table row height accessors over the shared Band size. Only this package, in practice
 * Table, can create rows.
 */
package app.layout.table;

/** A row of a table; its position is its top border. */
public class Row extends Band {
  Row(int index, double position, double height, double minimumHeight) {
    super(index, position, height, minimumHeight);
  }

  /** Returns the height: the given one, or the computed one once it is set. */
  public double getHeight() {
    return size;
  }

  /** Returns the least height that a layout gives the row. */
  public double getMinimumHeight() {
    return getMinimumSize();
  }

  /** Sets the height that a layout computed for the row. */
  public void setComputedHeight(double height) {
    // Writes the shared size, so getHeight returns this value from then on.
    size = height;
  }
}
