/*
 * Table-aware layout stage. Each top-level node, together with the members of its group, is
 * assigned a table cell, and the core layouter then runs once per distinct cell with a
 * GroupDispatcher set to that cell. The resulting boxes set the column widths and row heights,
 * which are laid end to end from zero and never fall below their minimums, and every cell box is
 * finally moved into its cell. Without a table, the core layouter runs on the whole graph. The
 * enabled flag decides whether flexible or unassigned nodes are placed by their position or in a
 * fixed cell.
 */
package app.layout.force;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointCursor;
import app.graph.PointList;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import layout.grouping.LayoutFlags;
import app.layout.table.CellDescriptor;
import app.layout.table.Column;
import app.layout.table.Row;
import app.layout.table.Table;
import app.layout.table.TableCell;
import app.util.GraphFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import app.util.GroupDispatcher;

/**
 * Lays out the content of each table cell with the core layouter
 * and then fits the column and row sizes to the laid out cells.
 */
public class SpringLayouter extends app.layout.AbstractLayouter {

  /**
   * When true, flexible or unassigned nodes get the cell containing their center; when false, they
   * keep their descriptor's cell or go to the first cell.
   */
  private boolean enabled = true;
  
  public SpringLayouter(Layouter delegate) {
    super(delegate);
  }
  
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  public boolean canLayout(LayoutGraph graph) {
    Layouter delegate = getCoreLayouter();
    // False when no core layouter is set; otherwise the core layouter decides.
    return getCoreLayouter() != null && delegate.canLayout(graph);
  }
  
  private static Bounds boundsOf(Column column, Row row) {
    return new Bounds(column.getPosition(), row.getPosition(), 
        column.getWidth(), row.getHeight());
  }
  
  /**
   * Returns the first table cell whose bounds contain q, or the first cell of the collection when
   * none does; an empty collection makes iterator().next() throw NoSuchElementException.
   */
  private static Cell findContainer(Point q, Collection columns) {
    Iterator n = columns.iterator();
    while (n.hasNext()) {
      TableCell column = (TableCell) n.next();
      if (boundsOf(column.getColumn(), column.getRow()).contains(q)) {
        return new Cell(column);
      }
    }
    // fall back to the first cell
    return new Cell((TableCell) columns.iterator().next());
  }

  private static boolean inColumn(Column column, Point q) {
    // Half-open interval, so a point on the right border belongs to the next column; for example,
    // with position 0 and width 100, x 100 lies outside.
    return q.x >= column.getPosition() && 
      q.x < column.getPosition() + column.getWidth();
  }

  private static boolean inRow(Row row, Point q) {
    return q.y >= row.getPosition() && 
      q.y < row.getPosition() + row.getHeight();
  }

  /**
   * Column and row are matched independently, each falling back to index 0, so a point left of the
   * table still lands in column 0 of its matching row.
   */
  private static Cell locateCell(Point q, Table table) {
    // first, assume the first column/row
    Column column = table.getColumn(0);
    PointCursor n = table.getColumns().cursor();
    while (n.ok()) {
      // if there is a better match, use it
      Column current = (Column) n.current();
      if (inColumn(current, q)) {
        column = current;
        break;
      }
      n.next();
    }
    Row row = table.getRow(0);
    n = table.getRows().cursor();
    while (n.ok()) {
      Row current = (Row) n.current();
      if (inRow(current, q)) {
        row = current;
        break;
      }
      n.next();
    }
    return new Cell(column, row);
  }

  private Cell resolveCell(Node n, LayoutGraph graph, 
      Table table, LayoutFlags gg) 
  {
    DataMap columnMap = 
      graph.getDataMap(Table.CELL_KEY);
    // A group node takes the cell of its first child when that child has one, ahead of any cell
    // stored for the group itself.
    if (gg.isGroupNode(n)) {
      NodeList sel = gg.getChildren(n);
      if (!sel.isEmpty() && columnMap.get(sel.first()) != null) {
        CellDescriptor posCell = (CellDescriptor) columnMap.get(
            sel.first());
        return new Cell(posCell.getColumn(), posCell.getRow());
      }
    }
    CellDescriptor columnCell = (CellDescriptor) columnMap.get(n);
    if (columnCell != null) {
        // When enabled, a flexible cell is re-resolved from the node's center within the
        // descriptor's own table.
        if (enabled && columnCell.isFlexible()) {
          return locateCell(graph.getCenter(n), columnCell.getTable());
        } else {
          return new Cell(columnCell.getColumn(), columnCell.getRow());
        }
    }
    // no cell assigned: locate by position or use the first cell
    if (enabled) {
      return locateCell(graph.getCenter(n), table);
    } else {
      return new Cell(table.getColumn(0), table.getRow(0));
    }
  }

  public void doLayout(LayoutGraph graph) {
    Table ctx = Table.getTable(graph);
    if (ctx == null) {
      // no table: fall back to the core layouter
      doLayoutCore(graph);
      return;
    }
    // determine cell allocations
    NodeBoolMap stale = GraphFactory.createNodeMap();
    Collection blobs = new HashSet();
    PointList cells = new PointList();
    LayoutFlags grouper = new LayoutFlags(graph);
    NodeCursor n = grouper.getChildren(
        grouper.getRoot()).cursor();
    while (n.ok()) {
      Node node = n.node();
      Cell cell = resolveCell(node, graph, ctx, grouper);
      stale.set(node, cell);
      // The set rejects cells already seen, so the list keeps each distinct cell once, in
      // first-seen order.
      if (blobs.add(cell)) {
        cells.add(cell);
      }
      if (grouper.isGroupNode(node)) {
        NodeCursor nc = grouper.groupOf(node)
          .cursor();
        while (nc.ok()) {
          stale.set(nc.node(), cell);
          nc.next();
        }
      }
      n.next();
    }
    // The grouping flags are needed only for the assignment and are disposed before any layout
    // runs.
    grouper.dispose();
    // layout using delegated layouter
    GroupDispatcher placer = 
      new GroupDispatcher(graph, stale);
    Map data = new HashMap();
    // lay out the content of each cell on its own
    PointCursor nc = cells.cursor();
    while (nc.ok()) {
      Cell cell = (Cell) nc.current();
      // Each pass runs the core layouter with the dispatcher set to one cell, and the box of that
      // result is recorded before moving to the next cell.
      placer.set(cell);
      doLayoutCore(graph);
      data.put(cell, new CellBox(cell, graph));
      nc.next();
    }
    // Restores the dispatcher's state once every cell has been laid out.
    placer.restore();
    // start from the current column and row sizes
    double[] cellSizeX = new double[ctx.getColumns().size()],  
    cellSizeY = new double[ctx.getRows().size()];
    nc = ctx.getRows().cursor();
    while (nc.ok()) {
      Row row = (Row) nc.current();
      // Sizes start at each row's minimum height and each column's minimum width, so a row or
      // column without content keeps its minimum.
      cellSizeY[row.getIndex()] = row.getMinimumHeight();
      nc.next();
    }
    nc = ctx.getColumns().cursor();
    while (nc.ok()) {
      Column column = (Column) nc.current();
      cellSizeX[column.getIndex()] = column.getMinimumWidth();
      nc.next();
    }
    // determine cell sizes from cell box bounds
    nc = cells.cursor();
    while (nc.ok()) {
      CellBox box = (CellBox) data.get(nc.current());
      int column = box.getColumnIndex();
      // Each column takes the widest box among its cells, and each row takes the tallest.
      cellSizeX[column] = Math.max(cellSizeX[column], 
          box.getWidth());
      int row = box.getRowIndex();
      cellSizeY[row] = Math.max(cellSizeY[row], 
          box.getHeight());
      nc.next();
    }
    // distribute cell sizes across column/row coordinates
    double[] minX = new double[cellSizeX.length], minY = new double[cellSizeY.length];
    // Prefix sums turn sizes into start coordinates from zero; for example, widths 30, 50 and 20
    // give positions 0, 30 and 80.
    for (int i = 0; i < cellSizeX.length - 1; i++) {
      minX[i + 1] = minX[i] + cellSizeX[i];
    }
    for (int i = 0; i < cellSizeY.length - 1; i++) {
      minY[i + 1] = minY[i] + cellSizeY[i];
    }
    // assign computed row and column coordinates
    nc = ctx.getRows().cursor();
    while (nc.ok()) {
      Row row = (Row) nc.current();
      int r = row.getIndex();
      row.setComputedPosition(minY[r]);
      row.setComputedHeight(cellSizeY[r]);
      nc.next();
    }
    nc = ctx.getColumns().cursor();
    while (nc.ok()) {
      Column column = (Column) nc.current();
      int col = column.getIndex();
      column.setComputedPosition(minX[col]);
      column.setComputedWidth(cellSizeX[col]);
      nc.next();
    }
    // and shift cell box coordinates
    nc = cells.cursor();
    // With column and row coordinates now computed, each cell's laid out content is moved into its
    // cell.
    while (nc.ok()) {
      ((CellBox) data.get(nc.current())).placeInCell();
      nc.next();
    }
  }
}
