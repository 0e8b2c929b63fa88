/*
 * Checks that OutputRestriction stages bound a StagedLayouter run and leave nothing behind. graph
 * builds a seven-node chain with one chord, and layouter caps iterations at 5000. boxes runs a
 * layout with or without a restriction and flattens the node boxes by node index, and inEllipse
 * tests every box corner against an ellipse. Each restricted run is followed by a free run on the
 * same layouter object, so a stage left installed would change that second result.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.DefaultLayoutGraph;
import app.layout.force.ConvergenceChecker;
import app.layout.force.StagedLayouter;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class OutputRestrictionTest {
  /** A chain of seven 20 x 20 nodes with one chord; laid out freely it is about 370 x 140. */
  private static DefaultLayoutGraph graph() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[7];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 20, 20);
      // Centers start crowded at x = 7i with y = i * i mod 5; for example, node 3 starts at (21,
      // 4).
      g.setCenter(n[i], 7 * i, (i * i) % 5);
      if (i > 0) {
        g.createEdge(n[i - 1], n[i]);
      }
    }
    g.createEdge(n[0], n[3]);
    return g;
  }

  private static StagedLayouter layouter() {
    final StagedLayouter layouter = new StagedLayouter();
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(5000);
    return layouter;
  }

  /** Returns the run's node boxes, x, y, width and height after each other. */
  private static double[] boxes(OutputRestriction restriction, StagedLayouter layouter) {
    final DefaultLayoutGraph g = graph();
    if (restriction == null) {
      layouter.doLayout(g);
    } else {
      restriction.doLayout(layouter, g);
    }
    // Four slots per node at 4 * index, so the order follows node index and not cursor order.
    final double[] boxes = new double[4 * g.nodeCount()];
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      final int i = 4 * nc.node().index();
      boxes[i] = g.getX(nc.node());
      boxes[i + 1] = g.getY(nc.node());
      boxes[i + 2] = g.getWidth(nc.node());
      boxes[i + 3] = g.getHeight(nc.node());
    }
    return boxes;
  }

  /** Tells whether the corners of every box lie in the ellipse with center (x, y). */
  private static boolean inEllipse(double[] b, double x, double y, double rx, double ry) {
    for (int i = 0; i < b.length; i += 4) {
      for (int c = 0; c < 4; c++) {
        // c % 2 picks the left or right side and c / 2 the top or bottom, so c = 0..3 visits all
        // four corners; each offset is divided by its radius, so the test is against the unit
        // circle.
        final double dx = (b[i] + (c % 2) * b[i + 2] - x) / rx;
        final double dy = (b[i + 1] + (c / 2) * b[i + 3] - y) / ry;
        // The 1e-9 slack lets corners lying exactly on the ellipse pass despite rounding.
        if (dx * dx + dy * dy > 1 + 1e-9) {
          return false;
        }
      }
    }
    return true;
  }

  @Test
  void cagesHoldTheDrawingForOneRunOnly() {
    final double[] free = boxes(null, layouter());
    final OutputRestriction[] cages = {
      OutputRestriction.createRectangularCageRestriction(0, 0, 300, 150),
      OutputRestriction.createCircularCageRestriction(0, 0, 150),
      OutputRestriction.createEllipticalCageRestriction(0, 0, 300, 150)};
    for (int k = 0; k < cages.length; k++) {
      final StagedLayouter layouter = layouter();
      final double[] b = boxes(cages[k], layouter);

      assertTrue(layouter.getLayoutGraph().getIteration() < 1000, cages[k] + " did not converge");
      // Only centers are checked for the rectangle; the circle made from (0, 0, 150) is checked
      // around (0, 0) with radius 150, and the ellipse from (0, 0, 300, 150) around (150, 75), so
      // the test reads the circle's arguments as center and radius and the ellipse's as its
      // bounding box.
      if (k == 0) {
        final Rectangle2D cage = new Rectangle2D.Double(0, 0, 300, 150);
        for (int i = 0; i < b.length; i += 4) {
          assertTrue(cage.contains(b[i] + b[i + 2] / 2, b[i + 1] + b[i + 3] / 2), "center " + i / 4);
        }
      } else {
        assertTrue(k == 1 ? inEllipse(b, 0, 0, 150, 150) : inEllipse(b, 150, 75, 150, 75), "" + cages[k]);
      }
      // No two node boxes may intersect under any cage.
      for (int i = 0; i < b.length; i += 4) {
        for (int j = i + 4; j < b.length; j += 4) {
          assertTrue(!new Rectangle2D.Double(b[i], b[i + 1], b[i + 2], b[i + 3])
              .intersects(b[j], b[j + 1], b[j + 2], b[j + 3]), cages[k] + ": " + i / 4 + ", " + j / 4);
        }
      }
      // the layouter holds none of the restriction's stages afterwards
      assertTrue(layouter.getFinalStages().isEmpty());
      // The layouter that just ran restricted must reproduce the free layout exactly, compared as
      // strings.
      assertEquals(Arrays.toString(free), Arrays.toString(boxes(null, layouter)));
    }
  }

  @Test
  void aspectRatioIsReachedAndNoneRestrictsNothing() {
    final StagedLayouter layouter = layouter();
    // Aspect ratio 2 means the union of all node boxes must be about twice as wide as high, within
    // 0.3.
    final double[] b = boxes(OutputRestriction.createAspectRatioRestriction(2), layouter);

    assertTrue(layouter.getLayoutGraph().getIteration() < 1000);
    final Rectangle2D box = new Rectangle2D.Double(b[0], b[1], b[2], b[3]);
    for (int i = 4; i < b.length; i += 4) {
      box.add(new Rectangle2D.Double(b[i], b[i + 1], b[i + 2], b[i + 3]));
    }
    assertEquals(2, box.getWidth() / box.getHeight(), 0.3);
    // NONE must give exactly the same boxes as running with no restriction.
    assertEquals(Arrays.toString(boxes(null, layouter())),
        Arrays.toString(boxes(OutputRestriction.NONE, layouter())));
  }
}
