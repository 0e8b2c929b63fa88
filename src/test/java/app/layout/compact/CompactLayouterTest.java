/*
 * Runs CompactLayouter on rows of boxes of growing width and checks the smallest clearance between
 * any two boxes. row places node i, 10 + 10i wide and 10 high, centered at (i * gap, i * gap / 4).
 * minGap takes for each pair the larger of the horizontal and vertical clearance, because two
 * boxes are apart as soon as either one is positive, and keeps the minimum over all pairs.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import org.junit.jupiter.api.Test;

class CompactLayouterTest {
  private static DefaultLayoutGraph row(Node[] n, double gap) {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      // With gap 400 the widths run 10, 20, 30, ... and node 4 is centered at (1600, 400).
      g.setSize(n[i], 10 + 10 * i, 10);
      g.setCenter(n[i], i * gap, i * gap / 4);
    }
    return g;
  }

  /** Smallest gap between two boxes, as the larger of the horizontal and vertical gaps. */
  private static double minGap(DefaultLayoutGraph g, Node[] n) {
    double min = Double.MAX_VALUE;
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        final double gx = Math.abs(g.getCenterX(n[i]) - g.getCenterX(n[j]))
            - (g.getWidth(n[i]) + g.getWidth(n[j])) / 2;
        final double gy = Math.abs(g.getCenterY(n[i]) - g.getCenterY(n[j]))
            - (g.getHeight(n[i]) + g.getHeight(n[j])) / 2;
        // Example: widths 10 and 20 centered at (0, 0) and (3, 0.75) give gx = 3 - 15 = -12 and gy
        // = 0.75 - 10 = -9.25, so the pair counts as -9.25; any negative value means overlap.
        min = Math.min(min, Math.max(gx, gy));
      }
    }
    return min;
  }

  @Test
  void denseStrictRunDrawsASparseLayoutTogetherUntilTheClosestPairKeepsTheDistance() {
    final Node[] n = new Node[5];
    final DefaultLayoutGraph g = row(n, 400);
    final CompactLayouter layouter = new CompactLayouter();
    // With dense and strict set and min and max distance both 5, the closest pair must end exactly
    // 5 apart, the x order must be kept and the row must span less than 400 in x, down from 1600.
    layouter.setDense(true);
    layouter.setStrict(true);
    layouter.setMinDistance(5);
    layouter.setMaxDistance(5);
    layouter.doLayout(g);
    assertEquals(5, minGap(g, n), 1e-6);
    for (int i = 1; i < n.length; i++) {
      assertTrue(g.getCenterX(n[i]) > g.getCenterX(n[i - 1]), "order kept at " + i);
    }
    assertTrue(g.getCenterX(n[4]) - g.getCenterX(n[0]) < 400);
  }

  @Test
  void pushesApartOverlappingAndCoincidentNodes() {
    final Node[] n = new Node[6];
    final DefaultLayoutGraph g = row(n, 3);
    // Node 5 gets node 4's center, so the layouter must separate two coincident boxes and not only
    // overlapping ones.
    g.setCenter(n[5], g.getCenterX(n[4]), g.getCenterY(n[4]));
    final CompactLayouter layouter = new CompactLayouter();
    layouter.setMinDistance(2);
    layouter.setStrict(true);
    layouter.doLayout(g);
    assertTrue(minGap(g, n) >= 2 - 1e-6, "gap " + minGap(g, n));
  }
}
