/*
 * Gives a table column width accessors over the shared Band size. Only this package, in practice
 * Table, can create columns.
 */
package app.layout.table;

/** A column of a table; its position is its left border. */
public class Column extends Band {
  Column(int index, double position, double width, double minimumWidth) {
    super(index, position, width, minimumWidth);
  }

  /** Returns the width: the given one, or the computed one once it is set. */
  public double getWidth() {
    return size;
  }

  /** Returns the least width that a layout gives the column. */
  public double getMinimumWidth() {
    return getMinimumSize();
  }

  /** Sets the width that a layout computed for the column. */
  public void setComputedWidth(double width) {
    // Writes the shared size, so getWidth returns this value from then on.
    size = width;
  }
}
