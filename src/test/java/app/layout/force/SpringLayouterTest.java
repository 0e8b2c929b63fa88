/*
 * Checks SpringLayouter wrapping a RadialLayout over a Table given through data providers. Each
 * cell is laid out on its own and its column is widened to fit. A flexible node changes to the
 * cell under its center only when the stage is enabled. Without the table providers, only the core
 * layouter runs. The fields build a graph, a table with two columns and one row, and a node map of
 * cell descriptors that every test fills through chain.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.layout.organic.RadialLayout;
import app.layout.table.CellDescriptor;
import app.layout.table.Column;
import app.layout.table.Row;
import app.layout.table.Table;
import app.util.IntegerUtil;

import org.junit.jupiter.api.Test;

class SpringLayouterTest {
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();
  private final Table table = new Table();
  /**
   * The tests expect each column to end at least 40 wide and the row at least 30 high.
   */
  private final Column c0 = table.addColumn(0, 100, 40);
  private final Column c1 = table.addColumn(100, 100, 40);
  private final Row r0 = table.addRow(0, 100, 30);
  /**
   * This node map holds each node's CellDescriptor and is registered under Table.CELL_KEY only by
   * tests that want the table.
   */
  private final NodeBoolMap cells = g.createNodeMap();

  private Node[] chain(int count, Column column, boolean flexible, double cx) {
    Node[] n = new Node[count];
    for (int i = 0; i < count; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30, 30);
      // Centers at cx, cx + 1 and so on put the 30x30 nodes almost on top of each other, so the
      // core layouter must spread them.
      g.setCenter(n[i], cx + i, 50);
      cells.set(n[i], new CellDescriptor(table, column, r0, flexible));
      if (i > 0) {
        g.createEdge(n[i - 1], n[i]);
      }
    }
    return n;
  }

  private void assertInside(Node n, Column c) {
    // The tolerance of 1e-9 allows for rounding when a node touches the column border exactly.
    assertTrue(g.getX(n) >= c.getPosition() - 1e-9
        && g.getX(n) + g.getWidth(n) <= c.getPosition() + c.getWidth() + 1e-9, "column " + c.getIndex());
    assertTrue(g.getY(n) >= r0.getPosition() - 1e-9
        && g.getY(n) + g.getHeight(n) <= r0.getPosition() + r0.getHeight() + 1e-9);
  }

  private Node layOutWithFlexibleNode(boolean enabled) {
    chain(3, c0, false, 50);
    chain(2, c1, false, 150);
    // The flexible node is assigned to c0 but starts at x 150, inside c1's starting span of 100 to
    // 200.
    Node flexible = chain(1, c0, true, 150)[0];
    g.addDataProvider(Table.CELL_KEY, cells);
    g.addDataProvider(Table.TABLE_KEY, IntegerUtil.wrap(table));
    SpringLayouter stage = new SpringLayouter(new RadialLayout());
    stage.setEnabled(enabled);
    stage.doLayout(g);
    return flexible;
  }

  @Test
  void laysOutEachCellOnItsOwnAndSizesTheColumnsToFit() {
    Node[] left = chain(3, c0, false, 50);
    Node[] right = chain(2, c1, false, 150);
    g.addDataProvider(Table.CELL_KEY, cells);
    g.addDataProvider(Table.TABLE_KEY, IntegerUtil.wrap(table));

    new SpringLayouter(new RadialLayout()).doLayout(g);

    assertEquals(0, c0.getPosition());
    assertEquals(0, r0.getPosition());
    // c1 must start right where c0 ends, so the column widths and positions agree after resizing.
    assertEquals(c0.getWidth(), c1.getPosition());
    assertTrue(c0.getWidth() >= 40 && c1.getWidth() >= 40 && r0.getHeight() >= 30);
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    for (Node n : left) {
      assertInside(n, c0);
      minX = Math.min(minX, g.getX(n));
      maxX = Math.max(maxX, g.getX(n) + g.getWidth(n));
    }
    // The three left nodes must spread over more than 60, and c0 must be at least as wide as their
    // spread.
    assertTrue(c0.getWidth() >= maxX - minX && maxX - minX > 60);
    for (Node n : right) {
      assertInside(n, c1);
    }
  }

  @Test
  void whenEnabledAFlexibleNodeGoesToTheCellUnderItsCenter() {
    assertInside(layOutWithFlexibleNode(true), c1);
  }

  @Test
  void whenDisabledAFlexibleNodeKeepsItsAssignedCell() {
    assertInside(layOutWithFlexibleNode(false), c0);
  }

  @Test
  void withoutATableOnlyTheCoreLayouterRuns() {
    // The chain fills the cell map, but no provider is registered on g, so the table is unknown to
    // the run.
    Node[] n = chain(3, c0, false, 50);
    DefaultLayoutGraph plain = new DefaultLayoutGraph();
    Node[] m = new Node[3];
    for (int i = 0; i < 3; i++) {
      m[i] = plain.createNode();
      plain.setSize(m[i], 30, 30);
      plain.setCenter(m[i], 50 + i, 50);
    }
    plain.createEdge(m[0], m[1]);
    plain.createEdge(m[1], m[2]);

    new SpringLayouter(new RadialLayout()).doLayout(g);
    new RadialLayout().doLayout(plain);

    for (int i = 0; i < 3; i++) {
      // The same sizes, centers and edges must give exactly equal centers, so the wrapper must add
      // nothing when no table is present.
      assertEquals(plain.getCenter(m[i]), g.getCenter(n[i]));
    }
  }
}
