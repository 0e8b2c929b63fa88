/*
 * Creates its columns and rows once, numbered by position, and keeps them in two lists that
 * callers read and whose stripes a layout then updates in place. getGrid finds the grid registered
 * on a graph by asking the data map under PARTITION_GRID_KEY, with the graph itself as the key.
 */
package app.layout.grid;

import app.graph.DataMap;
import app.graph.PointList;
import app.layout.LayoutGraph;

/**
 * A grid of columns and rows that partitions the drawing of a graph into cells. A caller
 * registers the grid with a graph under {@link #PARTITION_GRID_KEY} (a data provider that gives
 * the grid for the graph) and assigns each node a {@link PartitionCellId} under
 * {@link #PARTITION_CELL_KEY}; a layout that honours the grid keeps each node in its cell and
 * sets the origins and sizes of the columns and rows.
 */
public class PartitionGrid {
  /** Key of the data provider that gives the grid of a graph, asked with the graph. */
  public static final Object PARTITION_GRID_KEY = "PartitionGrid.PARTITION_GRID_KEY";

  /** Key of the data provider that gives the {@link PartitionCellId} of each node. */
  public static final Object PARTITION_CELL_KEY = "PartitionGrid.PARTITION_CELL_KEY";

  private final PointList columns = new PointList();
  private final PointList rows = new PointList();

  /** Creates a grid of the given numbers of columns and rows, indexed from 0. */
  public PartitionGrid(int columnCount, int rowCount) {
    // Column i sits at position i of the list, so a stripe's index matches its place; a count of
    // zero or less leaves that list empty.
    for (int i = 0; i < columnCount; i++) {
      columns.add(new Column(i));
    }
    for (int i = 0; i < rowCount; i++) {
      rows.add(new Row(i));
    }
  }

  /** Returns the grid registered with the graph, or null. */
  public static PartitionGrid getGrid(LayoutGraph graph) {
    final DataMap map = graph.getDataMap(PARTITION_GRID_KEY);
    // A missing data map gives null; a stored value that is not a PartitionGrid makes the cast
    // throw ClassCastException.
    return map != null ? (PartitionGrid) map.get(graph) : null;
  }

  /** Returns the columns, from left to right. */
  public PointList getColumns() {
    return columns;
  }

  /** Returns the rows, from top to bottom. */
  public PointList getRows() {
    return rows;
  }
}
