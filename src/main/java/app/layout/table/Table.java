/*
 * Keeps a table's columns and rows in the order they were added. addColumn and addRow give each
 * new band the list size at that moment as its index, so indices run 0, 1, 2 and match list
 * positions. getTable reads the table from the graph's data map under TABLE_KEY, with the graph as
 * the key.
 */
package app.layout.table;

import app.graph.DataMap;
import app.graph.PointList;
import app.layout.LayoutGraph;

/**
 * A table of columns and rows whose cells hold the nodes of a graph. A graph has a table when it
 * gives one under {@link #TABLE_KEY}, and each node names its cell by a {@link CellDescriptor}
 * under {@link #CELL_KEY}.
 */
public class Table {
  /** Data provider key of the graph's table; the provider gives the table for the graph. */
  public static final Object TABLE_KEY = "Table.TABLE_KEY";

  /** Data provider key of the nodes' {@link CellDescriptor}s. */
  public static final Object CELL_KEY = "Table.CELL_KEY";

  /**
   * Bands are only ever added here, never removed, so an index once handed out keeps naming the
   * same band.
   */
  private final PointList columns = new PointList();
  private final PointList rows = new PointList();

  /** Returns the table that the graph gives under {@link #TABLE_KEY}, or null. */
  public static Table getTable(LayoutGraph graph) {
    final DataMap map = graph.getDataMap(TABLE_KEY);
    // Without a map the result is null, and a value of another type fails the cast.
    return map != null ? (Table) map.get(graph) : null;
  }

  /** Adds a column after the others, at the position with the width and the minimum width. */
  public Column addColumn(double position, double width, double minimumWidth) {
    // The index is taken before the add: the first column gets 0, the second 1.
    final Column column = new Column(columns.size(), position, width, minimumWidth);
    columns.add(column);
    return column;
  }

  /** Adds a row below the others, at the position with the height and the minimum height. */
  public Row addRow(double position, double height, double minimumHeight) {
    // As with columns, the first row gets index 0 because the size is read before the add.
    final Row row = new Row(rows.size(), position, height, minimumHeight);
    rows.add(row);
    return row;
  }

  /** Returns the column with the index. */
  public Column getColumn(int index) {
    // An index outside 0 to size - 1 is not checked here and is left to the list.
    return (Column) columns.get(index);
  }

  /** Returns the row with the index. */
  public Row getRow(int index) {
    return (Row) rows.get(index);
  }

  /** Returns the columns from left to right. */
  public PointList getColumns() {
    return columns;
  }

  /** Returns the rows from top to bottom. */
  public PointList getRows() {
    return rows;
  }
}
