/*
 * Keeps references to the column and row it was given, so later changes to their origin or size
 * show through it; neither is checked for null.
 */
package app.layout.grid;

/**
 * The cell of a partition grid that a node belongs to: a column and a row. A caller maps each node
 * to one under {@link PartitionGrid#PARTITION_CELL_KEY}.
 */
public class PartitionCellId {
  private final Column column;
  private final Row row;

  public PartitionCellId(Column column, Row row) {
    this.column = column;
    this.row = row;
  }

  public Column getColumn() {
    return column;
  }

  public Row getRow() {
    return row;
  }
}
