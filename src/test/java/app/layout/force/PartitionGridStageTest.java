/*
 * Checks that PartitionGridStage, added as a module, keeps every node inside the box of its
 * assigned grid cell and sizes the columns and rows. The stripes must meet their minimum sizes,
 * follow each other without gaps and reach beyond the drawing by their outer insets. The grid and
 * the cell of each node come through data providers under the PartitionGrid keys.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.GraphBounds;
import app.layout.grid.Column;
import app.layout.grid.PartitionCellId;
import app.layout.grid.PartitionGrid;
import app.layout.grid.Row;
import app.layout.grid.Stripe;
import app.util.IntegerUtil;
import app.util.Mapping;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PartitionGridStageTest {
  @Test
  void keepsEachNodeInItsCellAndSizesTheGrid() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    // stripes 0 and 1 are the two columns and stripes 2 and 3 the two rows, so all four can be set
    // up in one loop.
    final PartitionGrid grid = new PartitionGrid(2, 2);
    final Stripe[] stripes = new Stripe[4];
    for (int i = 0; i < 2; i++) {
      stripes[i] = (Column) grid.getColumns().get(i);
      stripes[2 + i] = (Row) grid.getRows().get(i);
    }
    for (int i = 0; i < 4; i++) {
      // Minimum sizes are 120, 140, 160 and 180; leading insets are 5 to 8 and trailing insets 8
      // to 5, so column 0 leads by 5, column 1 trails by 7, row 0 leads by 7 and row 1 trails by
      // 5.
      stripes[i].setMinimumSize(120 + 20 * i);
      stripes[i].setLeadingInset(5 + i);
      stripes[i].setTrailingInset(8 - i);
    }
    final Map cells = new HashMap();
    final Node[] n = new Node[8];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      // Widths grow from 20 to 55 while heights stay 20.
      g.setSize(n[i], 20 + 5 * i, 20);
      // start each node in the cell diagonally across from its own
      g.setCenter(n[i], (i % 2 == 0 ? 100 : 0) + 7 * i, (i % 4 < 2 ? 100 : 0) + 3 * i);
      // The column is i % 2 and the row is (i % 4) / 2, so rows go 0, 0, 1, 1, 0, 0, 1, 1; node 1,
      // for example, belongs to column 1 and row 0 but starts at (7, 103).
      cells.put(n[i], new PartitionCellId((Column) stripes[i % 2], (Row) stripes[2 + (i % 4) / 2]));
      if (i > 0) {
        g.createEdge(n[i - 1], n[i]);
      }
    }
    g.addDataProvider(PartitionGrid.PARTITION_GRID_KEY, IntegerUtil.wrap(grid));
    g.addDataProvider(PartitionGrid.PARTITION_CELL_KEY, new Mapping() {
      public Object get(Object node) {
        return cells.get(node);
      }
    });
    final StagedLayouter layouter = new StagedLayouter();
    layouter.addModule(new PartitionGridStage());
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(3000);

    layouter.doLayout(g);

    assertEquals(8, g.nodeCount());
    assertTrue(layouter.getLayoutGraph().getIteration() < 3000);
    final Rectangle2D drawing = GraphBounds.getBoundingBox(g, g.nodes());
    for (int i = 0; i < n.length; i++) {
      final PartitionCellId cell = (PartitionCellId) cells.get(n[i]);
      // A node must fit in the span from its stripe's origin to origin plus size; the insets are
      // checked only at the outer edges below.
      assertTrue(g.getX(n[i]) >= cell.getColumn().getOrigin() && g.getX(n[i]) + g.getWidth(n[i])
          <= cell.getColumn().getOrigin() + cell.getColumn().getSize(), "node " + i + " in x");
      assertTrue(g.getY(n[i]) >= cell.getRow().getOrigin() && g.getY(n[i]) + g.getHeight(n[i])
          <= cell.getRow().getOrigin() + cell.getRow().getSize(), "node " + i + " in y");
    }
    for (int i = 0; i < 4; i++) {
      assertTrue(stripes[i].getSize() >= stripes[i].getMinimumSize());
    }
    // the columns and the rows follow each other and reach over the drawing plus their insets
    assertEquals(stripes[0].getOrigin() + stripes[0].getSize(), stripes[1].getOrigin(), 1e-9);
    assertEquals(stripes[2].getOrigin() + stripes[2].getSize(), stripes[3].getOrigin(), 1e-9);
    // The outer edges must lie beyond the node bounding box by at least the outer insets 5, 7, 7
    // and 5 set above.
    assertTrue(stripes[0].getOrigin() <= drawing.getMinX() - 5);
    assertTrue(stripes[1].getOrigin() + stripes[1].getSize() >= drawing.getMaxX() + 7);
    assertTrue(stripes[2].getOrigin() <= drawing.getMinY() - 7);
    assertTrue(stripes[3].getOrigin() + stripes[3].getSize() >= drawing.getMaxY() + 5);
  }
}
