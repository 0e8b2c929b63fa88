/*
 * Checks the checks and toggles that AbstractLayout wraps around a subclass's core. A graph
 * holding a node of zero height is refused: canLayout says false and doLayout throws before the
 * core runs. The two toggles bypass either that check or the whole run. With node labels
 * considered, the core sees each node enlarged to cover its labels, and afterwards node boxes,
 * label positions and edge ports come back at the original size.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;

import org.junit.jupiter.api.Test;

class AbstractLayoutTest {
  /** Counts its runs. */
  static class CountingLayout extends AbstractLayout {
    /**
     * Counts calls of doLayoutCore, so a test can tell whether a run reached the core.
     */
    int runs;

    protected boolean canLayoutCore(LayoutGraph graph) {
      return true;
    }

    protected void doLayoutCore(LayoutGraph graph) {
      runs++;
    }
  }

  @Test
  void refusesNodesWithoutPositiveSize() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    g.setSize(a, 10, 10);
    final Node flat = g.createNode();
    g.setSize(flat, 10, 0);
    final CountingLayout layout = new CountingLayout();

    assertFalse(layout.canLayout(g));
    // The size check throws before the core is reached, which is why runs is still 0 on the next
    // line.
    assertThrows(IllegalArgumentException.class, () -> layout.doLayout(g));
    assertEquals(0, layout.runs);

    g.setSize(flat, 10, 5);
    assertTrue(layout.canLayout(g));
    layout.doLayout(g);
    assertEquals(1, layout.runs);
    // A successful run leaves no data provider keys behind on the graph.
    assertEquals(0, g.getDataProviderKeys().length);
  }

  @Test
  void togglesSkipTheSizeCheckOrTheLayoutItself() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    g.setSize(g.createNode(), 0, 0);
    final CountingLayout layout = new CountingLayout();

    // With the handler off, the zero-size node is no longer refused and the core runs once.
    layout.setHandlerEnabled(false);
    assertTrue(layout.canLayout(g));
    layout.doLayout(g);
    assertEquals(1, layout.runs);

    // With the stage off, doLayout skips the core altogether, so runs stays 1.
    layout.setStageEnabled(false);
    layout.doLayout(g);
    assertEquals(1, layout.runs);
  }

  @Test
  void nodeLabelsCountAsPartOfTheirNodeWhileTheLayoutRuns() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    g.setSize(a, 20, 10);
    final Node b = g.createNode();
    g.setSize(b, 10, 10);
    g.setLocation(b, 50, 0);
    final Edge e = g.createEdge(a, b);
    g.setSourcePoint(e, new Point(0, 5));
    final BendData label = new BendData();
    // The label box lies directly below a, which is 20 by 10 at the origin, so node and label
    // together are 20 wide and 20 high.
    label.setLabelModel(new Bounds(0, 10, 20, 10));
    g.setNodePorts(a, new Layoutable[] {label});
    final double[] seen = new double[2];
    final AbstractLayout layout = new AbstractLayout() {
      protected boolean canLayoutCore(LayoutGraph graph) {
        return true;
      }

      protected void doLayoutCore(LayoutGraph graph) {
        seen[0] = graph.getHeight(a);
        // a's centre is at (10, 5), so the relative source point (0, 5) is absolute y 10; the core
        // still reads y 10 on the enlarged node, so the end's absolute place is kept.
        seen[1] = graph.getSourcePointAbs(e).y;
        graph.setLocation(a, 100, 50);
      }
    };
    layout.setConsiderNodeLabels(true);

    layout.doLayout(g);

    assertEquals(20, seen[0]);
    assertEquals(10, seen[1]);
    // The core's move to (100, 50) is kept, but a is 10 high again, the label sits 10 below a's
    // top at y 60, and the relative source point is (0, 5) once more.
    assertEquals(g.nodeBounds(a), new Bounds(100, 50, 20, 10));
    assertEquals(new Bounds(100, 60, 20, 10), label.getLabelPosition().getBounds());
    assertEquals(new Point(0, 5), g.getSourcePoint(e));
  }
}
