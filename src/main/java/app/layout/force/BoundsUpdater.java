/*
 * Inserts one movable boundary node per column edge and per row edge of the graph's partition grid
 * before the layout, ties each of them to the neighbouring columns or rows during the layout, and
 * afterwards writes their final positions back into the grid's column and row origins and sizes
 * before removing them. The callbacks must run in the order beforeLayout, apply, afterLayout,
 * because each one reads arrays that the previous one stored, either in its own fields or in the
 * owner stage through PartitionGridStage's static accessors. When the graph carries no partition
 * grid, each callback returns at once.
 */
package app.layout.force;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import app.graph.PointCursor;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import app.layout.grid.Column;
import app.layout.grid.PartitionCellId;
import app.layout.grid.PartitionGrid;
import app.layout.grid.Row;
import app.util.GraphFactory;

/**
 * Keeps the columns and rows of the partition grid in sync with boundary nodes that are
 * inserted into the graph before the layout and removed afterwards.
 */
final class BoundsUpdater implements LayoutListener, ContextListener {
    /**
     * Holds one boundary node per vertical column edge, so there are colCount + 1 nodes for
     * colCount columns; they are created in beforeLayout and removed in afterLayout.
     */
    private Node[] upperBounds;
    /**
     * Holds one boundary node per horizontal row edge, rowCount + 1 in all, with the same lifetime
     * as upperBounds.
     */
    private Node[] lowerBounds;
    /**
     * Becomes true in apply once any node's layout is flagged fixed, and is then passed to
     * GroupHierarchy.update.
     */
    private boolean hasFixedNodes;
    private NodeBoolMap forces;

    private final PartitionGridStage owner;

    BoundsUpdater(final PartitionGridStage owner) {
        this.owner = owner;
    }

    @Override
    public void afterLayout(final LayoutGraph graph) {
        if (PartitionGridStage.getGrid(owner) == null) {
            return;
        }
        // Columns are walked left to right because a column that is too narrow may push bound i +
        // 1 outward, and the next iteration then reads that moved position as its own origin. For
        // example, bounds at 10 and 40 with a minimum size of 50 give a width of 30, so bound 1
        // moves to 60 when its maxPosition exceeds 60, and the column gets size 50.
        for (int i = 0; i < PartitionGridStage.getColumns(owner).length; ++i) {
            final Column column = PartitionGridStage.getColumns(owner)[i];
            column.setOrigin(PartitionGridStage.getColumnBounds(owner)[i].getPosition());
            final double width = PartitionGridStage.getColumnBounds(owner)[i + 1].getPosition() - PartitionGridStage.getColumnBounds(owner)[i].getPosition();
            column.setSize(Math.max(0, width));
            if (width < column.getMinimumSize()) {
                final double newX = PartitionGridStage.getColumnBounds(owner)[i].getPosition() + column.getMinimumSize();
                // The push is skipped when it would reach the bound's maxPosition; the column then
                // keeps the shorter, non-negative size set above.
                if (newX < PartitionGridStage.getColumnBounds(owner)[i + 1].maxPosition) {
                    PartitionGridStage.getColumnBounds(owner)[i + 1].setPosition(newX);
                    column.setSize(Math.max(0, column.getMinimumSize()));
                }
            }
        }
        // Rows follow the same rule as columns, using the vertical positions of the row bounds.
        for (int i = 0; i < PartitionGridStage.getRows(owner).length; ++i) {
            final Row row = PartitionGridStage.getRows(owner)[i];
            row.setOrigin(PartitionGridStage.getRowBounds(owner)[i].getPosition());
            final double height = PartitionGridStage.getRowBounds(owner)[i + 1].getPosition() - PartitionGridStage.getRowBounds(owner)[i].getPosition();
            row.setSize(Math.max(0, height));
            if (height < row.getMinimumSize()) {
                final double newY = PartitionGridStage.getRowBounds(owner)[i].getPosition() + row.getMinimumSize();
                if (newY < PartitionGridStage.getRowBounds(owner)[i + 1].maxPosition) {
                    PartitionGridStage.getRowBounds(owner)[i + 1].setPosition(newY);
                    row.setSize(Math.max(0, row.getMinimumSize()));
                }
            }
        }

        // The boundary nodes are removed before the bounding box is taken, so that only the real
        // nodes and edges decide how far the outer columns and rows must reach.
        for (int i = 0; i < upperBounds.length; ++i) {
            graph.removeNode(upperBounds[i]);
        }
        for (int i = 0; i < lowerBounds.length; ++i) {
            graph.removeNode(lowerBounds[i]);
        }
        final Rectangle2D bb = GraphBounds.getBoundingBox(graph, graph.nodes(), graph.edges(), true, true, false);
        {
            // The first column keeps its right edge h fixed and sets its origin to the smaller of
            // two values: the content's left edge minus the leading inset, or h minus the minimum
            // size. For example, origin 0, size 100, minX 20, inset 5 and minimum 30 give x =
            // min(15, 70) = 15 and a size of 85.
            final Column c = PartitionGridStage.getColumns(owner)[0];
            final double h = c.getOrigin() + c.getSize();
            final double x = Math.min(bb.getMinX() - c.getLeadingInset(), h - c.getMinimumSize());
            c.setOrigin(x);
            c.setSize(Math.max(0, h - x));
        }
        {
            // The last column keeps its origin and is resized to reach the content's right edge
            // plus the trailing inset, but never below its minimum size.
            final Column c = PartitionGridStage.getColumns(owner)[PartitionGridStage.getColumns(owner).length - 1];
            c.setSize(Math.max(c.getMinimumSize(), bb.getMaxX() + c.getTrailingInset() - c.getOrigin()));
        }
        {
            // The first and last rows get the same treatment in the vertical direction.
            final Row c = PartitionGridStage.getRows(owner)[0];
            final double h = c.getOrigin() + c.getSize();
            final double y = Math.min(bb.getMinY() - c.getLeadingInset(), h - c.getMinimumSize());
            c.setOrigin(y);
            c.setSize(Math.max(0, h - y));
        }
        {
            final Row c = PartitionGridStage.getRows(owner)[PartitionGridStage.getRows(owner).length - 1];
            final double w = Math.max(c.getMinimumSize(), bb.getMaxY() + c.getTrailingInset() - c.getOrigin());
            c.setSize(w);
        }

        // The bound arrays, grid, column and row arrays and the flag map are cleared so that the
        // next layout has to rebuild them from beforeLayout.
        GroupHierarchy.update(graph, hasFixedNodes, null, null);
        upperBounds = null;
        lowerBounds = null;
        PartitionGridStage.setColumns(owner, (Column[]) null);
        PartitionGridStage.setRows(owner, (Row[]) null);
        PartitionGridStage.setColumnBounds(owner, (ColumnBound[]) null);
        PartitionGridStage.setRowBounds(owner, (RowBound[]) null);
        PartitionGridStage.setGrid(owner, (PartitionGrid) null);
        forces = null;
    }

    @Override
    public void beforeLayout(final LayoutGraph graph) {
        // The grid is read from the graph on each layout; without one, no boundary nodes are
        // created and the later callbacks also return early.
        PartitionGridStage.setGrid(owner, PartitionGrid.getGrid(graph));
        if (PartitionGridStage.getGrid(owner) == null) {
            return;
        }
        final int colCount = PartitionGridStage.getGrid(owner).getColumns().size();
        PartitionGridStage.setColumns(owner, new Column[colCount]);
        PointCursor columns = PartitionGridStage.getGrid(owner).getColumns().cursor();
        while (columns.ok()) {
            final Column column = (Column) columns.current();
            // Each column is stored at its own index rather than in cursor order, so the indices
            // must lie between 0 and colCount - 1.
            PartitionGridStage.getColumns(owner)[column.getIndex()] = column;
            columns.next();
        }
        final int rowCount = PartitionGridStage.getGrid(owner).getRows().size();
        PartitionGridStage.setRows(owner, new Row[rowCount]);
        PointCursor rows = PartitionGridStage.getGrid(owner).getRows().cursor();
        while (rows.ok()) {
            final Row row = (Row) rows.current();
            PartitionGridStage.getRows(owner)[row.getIndex()] = row;
            rows.next();
        }
        // Each array gets one extra node for the outer edge, because n columns have n + 1
        // boundaries.
        upperBounds = new Node[colCount + 1];
        for (int i = 0; i < upperBounds.length; ++i) {
            upperBounds[i] = graph.createNode();
        }
        lowerBounds = new Node[rowCount + 1];
        for (int i = 0; i < lowerBounds.length; ++i) {
            lowerBounds[i] = graph.createNode();
        }
    }

    @Override
    public void apply(final LayoutContext context, final LayoutResult result) {
        if (PartitionGridStage.getGrid(owner) == null) {
            return;
        }
        // A fresh config map for this run, keyed by node layout, is filled by the loops below.
        PartitionGridStage.setConfigs(owner, new HashMap());

        PartitionGridStage.setColumnBounds(owner, new ColumnBound[upperBounds.length]);
        for (int i = 0; i < upperBounds.length; ++i) {
            final NodeLayout layout = result.getNodeLayout(upperBounds[i]);
            // Column boundaries may move only horizontally; bound i sits between column i - 1 and
            // column i.
            layout.restrictToHorizontal();

            final ColumnBound c = new ColumnBound(layout, i, PartitionGridStage.getColumn(owner, i - 1), PartitionGridStage.getColumn(owner, i), null);
            PartitionGridStage.getColumnBounds(owner)[i] = c;
            PartitionGridStage.getConfigs(owner).put(layout, new LayoutConfig(owner, layout, c, c));
        }
        PartitionGridStage.setRowBounds(owner, new RowBound[lowerBounds.length]);
        for (int i = 0; i < lowerBounds.length; ++i) {
            final NodeLayout layout = result.getNodeLayout(lowerBounds[i]);
            // Row boundaries may move only vertically, and bound i sits between row i - 1 and row
            // i.
            layout.restrictToVertical();

            final RowBound r = new RowBound(layout, i, PartitionGridStage.getRow(owner, i - 1), PartitionGridStage.getRow(owner, i), null);
            PartitionGridStage.getRowBounds(owner)[i] = r;
            PartitionGridStage.getConfigs(owner).put(layout, new LayoutConfig(owner, layout, r, r));
        }
        PartitionGridStage.setOffset(owner, 0);

        final LayoutGraph graph = result.getGraph();
        final DataMap params = graph.getDataMap(PartitionGrid.PARTITION_CELL_KEY);

        // The loop covers every node of the graph, the boundary nodes included, recording each
        // node's fixed flag and giving each non-excluded node a config that carries its partition
        // cell from the PARTITION_CELL_KEY data map.
        forces = GraphFactory.createNodeMap();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            final NodeLayout layout = result.getNodeLayout(node);
            final boolean forceFixed = LayoutFlags.isFixed(layout);
            forces.setBool(node, forceFixed);
            hasFixedNodes = hasFixedNodes || forceFixed;
            if (!LayoutFlags.isExcluded(layout)) {
                final PartitionCellId memberData = (PartitionCellId) params.get(node);
                PartitionGridStage.getConfigs(owner).put(layout, new LayoutConfig(owner, layout, memberData));
            }
        }
    }
}
