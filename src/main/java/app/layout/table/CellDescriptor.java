/*
 * Links a node to one column and row of a table, and carries the flexible flag that a layout
 * reads.
 */
package app.layout.table;

/**
 * The cell of a table that a node belongs to. A flexible descriptor lets a layout place the node
 * in the cell under its center instead.
 */
public class CellDescriptor implements TableCell {
  /**
   * All four fields are final, so moving a node to another cell takes a new descriptor. The
   * constructor does not check that the column and row come from this table.
   */
  private final Table table;
  private final Column column;
  private final Row row;
  private final boolean flexible;

  /** Creates a descriptor for the cell of the column and row of the table. */
  public CellDescriptor(Table table, Column column, Row row, boolean flexible) {
    this.table = table;
    this.column = column;
    this.row = row;
    this.flexible = flexible;
  }

  public Column getColumn() {
    return column;
  }

  public Row getRow() {
    return row;
  }

  /** Tells whether a layout may place the node in the cell under its center. */
  public boolean isFlexible() {
    return flexible;
  }

  /** Returns the table of the cell. */
  public Table getTable() {
    return table;
  }
}
