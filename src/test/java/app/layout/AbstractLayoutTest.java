package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;

import org.junit.jupiter.api.Test;

class AbstractLayoutTest {
  /** Counts its runs. */
  static class CountingLayout extends AbstractLayout {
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
    assertThrows(IllegalArgumentException.class, () -> layout.doLayout(g));
    assertEquals(0, layout.runs);

    g.setSize(flat, 10, 5);
    assertTrue(layout.canLayout(g));
    layout.doLayout(g);
    assertEquals(1, layout.runs);
    assertEquals(0, g.getDataProviderKeys().length);
  }

  @Test
  void togglesSkipTheSizeCheckOrTheLayoutItself() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    g.setSize(g.createNode(), 0, 0);
    final CountingLayout layout = new CountingLayout();

    layout.setHandlerEnabled(false);
    assertTrue(layout.canLayout(g));
    layout.doLayout(g);
    assertEquals(1, layout.runs);

    layout.setStageEnabled(false);
    layout.doLayout(g);
    assertEquals(1, layout.runs);
  }
}
