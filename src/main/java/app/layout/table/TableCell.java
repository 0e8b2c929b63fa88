package app.layout.table;

/** A cell of a table: the meeting of a column and a row. */
public interface TableCell {
  /** Returns the column of the cell. */
  Column getColumn();

  /** Returns the row of the cell. */
  Row getRow();
}
