/*
 * Wraps a table column and row as a key for hash maps and sets.
 */
package app.layout.force;

import app.layout.table.Column;
import app.layout.table.Row;
import app.layout.table.TableCell;

/** A cell of a table as a value: two cells are equal when they have the same column and row. */
class Cell {
  final Column column;
  final Row row;

  Cell(TableCell cell) {
    this(cell.getColumn(), cell.getRow());
  }

  Cell(Column column, Row row) {
    this.column = column;
    this.row = row;
  }

  public boolean equals(Object o) {
    // Equality is by the identity of the column and row objects, not by their contents; hashCode
    // combines the same two objects, so the two methods agree.
    return o instanceof Cell && ((Cell) o).column == column && ((Cell) o).row == row;
  }

  public int hashCode() {
    return 31 * column.hashCode() + row.hashCode();
  }
}
