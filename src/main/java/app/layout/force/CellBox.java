/*
 * Records a table cell's laid-out content and its bounding box once, so that both can be used
 * after the column and row positions are computed. The width and height feed the sizing of the
 * table, and placeInCell then shifts the content into place.
 */
package app.layout.force;

import app.graph.NodeList;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;

/**
 * The box around the content of a table cell: the nodes and edges that are visible when the box
 * is created, right after the cell's content was laid out on its own.
 */
class CellBox {
  private final Cell cell;
  private final LayoutGraph graph;
  private final NodeList nodes;
  private final Rectangle2D box;

  CellBox(Cell cell, LayoutGraph graph) {
    this.cell = cell;
    this.graph = graph;
    // The node list is a copy taken now, so nodes added to the graph later are not moved by
    // placeInCell.
    this.nodes = new NodeList(graph.nodes());
    this.box = GraphBounds.getBoundingBox(graph, graph.nodes(), graph.edges(), false, false, false);
  }

  int getColumnIndex() {
    return cell.column.getIndex();
  }

  int getRowIndex() {
    return cell.row.getIndex();
  }

  double getWidth() {
    return box.getWidth();
  }

  double getHeight() {
    return box.getHeight();
  }

  /**
   * Moves the content, with the bends of the edges inside it, so that the box starts at the
   * computed position of the cell's column and row.
   */
  void placeInCell() {
    // The offset is the cell position minus the box corner: for a box at x 30 and a column at 100,
    // the content moves 70 to the right. The positions must be computed before this is called.
    GraphBounds.moveNodes(graph, nodes.cursor(), cell.column.getPosition() - box.getX(),
        cell.row.getPosition() - box.getY());
  }
}
