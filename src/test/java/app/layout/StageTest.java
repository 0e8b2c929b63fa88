/*
 * Checks that SpacingLayout enlarges nodes before its core layouter runs and gives them their size
 * back afterwards; the core records the size it sees and centres the node at (100, 100).
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.geom.Size;
import app.graph.Node;

import org.junit.jupiter.api.Test;

class StageTest {
  @Test
  void runsItsCoreLayouterOnEnlargedNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node small = g.createNode();
    g.setSize(small, 4, 30);
    final Size[] seen = new Size[1];
    final Layouter core = new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        seen[0] = graph.getSize(small);
        graph.setCenter(small, 100, 100);
      }
    };

    new SpacingLayout(core, 10, 10).doLayout(g);

    // The 4 wide node is widened to the 10 given to SpacingLayout, while its height of 30 already
    // exceeds 10 and stays.
    assertEquals(10, seen[0].width);
    assertEquals(30, seen[0].height);
    // Afterwards the size is back to 4 by 30, and the centre the core chose is kept.
    assertEquals(4, g.getWidth(small));
    assertEquals(30, g.getHeight(small));
    assertEquals(new Point(100, 100), g.getCenter(small));
  }
}
