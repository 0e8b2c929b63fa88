/*
 * Checks two stages that wrap a core layouter. ScalingLayout removes the bends the core produced
 * that add nothing to the path. ValidatingLayouter hides nodes and edges with NaN coordinates from
 * the core and puts them back after it. The route helper builds a core that only sets fixed bends
 * on one edge, so each stage's effect shows directly in the bend list.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BendStagesTest {
  /** A core layouter that gives the edge the bends. */
  private static Layouter route(final Edge edge, final Point... bends) {
    // The varargs array is wrapped by Arrays.asList, so every run of this core hands the same
    // bends to setPoints.
    return new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        graph.setPoints(edge, Arrays.asList(bends));
      }
    };
  }

  @Test
  void scalingRemovesCollinearBendsAfterTheCore() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    // b's centre is (100, 100) and a sits at the origin, so the path runs right along y 0 and then
    // down along x 100.
    g.setCenter(b, 100, 100);
    final Edge e = g.createEdge(a, b);
    final ScalingLayout scaling = new ScalingLayout();
    // (50, 0.004) is collinear only after rounding to two decimals, (100, 0) is the corner,
    // (100, 50) lies on the last segment.
    scaling.setCoreLayouter(route(e, new Point(50, 0.004), new Point(100, 0), new Point(100, 50)));

    scaling.doLayout(g);

    // Of the three bends only the corner remains; the two lying on straight runs are removed.
    assertEquals(Arrays.asList(new Point(100, 0)), g.getPointList(e));
  }

  @Test
  void scalingDropsBendsOfAnEdgeWhosePointsAllCoincide() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    // A self-loop whose single bend lies at the origin with a, so every point of its path is the
    // same.
    final Edge loop = g.createEdge(a, a);
    final ScalingLayout scaling = new ScalingLayout();
    scaling.setCoreLayouter(route(loop, new Point(0, 0)));

    scaling.doLayout(g);

    assertEquals(0, g.getEdgeLayout(loop).size());
  }

  @Test
  void validatingHidesNaNNodesAndEdgesDuringTheCore() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node lost = g.createNode();
    // A NaN x coordinate makes lost invalid, and the edge a to lost is hidden along with it.
    g.setLocation(lost, Double.NaN, 0);
    final Edge kept = g.createEdge(a, b);
    final Edge bent = g.createEdge(b, a);
    g.createEdge(a, lost);
    // A NaN y in a bend makes bent invalid even though both of its nodes are valid.
    g.getEdgeLayout(bent).addPoint(5, Double.NaN);
    final int[] seen = new int[2];
    final ValidatingLayouter validating = new ValidatingLayouter();
    validating.setCoreLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        seen[0] = graph.nodeCount();
        seen[1] = graph.edgeCount();
      }
    });

    validating.doLayout(g);

    // The core saw only a, b and the edge kept.
    assertEquals(2, seen[0]);
    assertEquals(1, seen[1]);
    // After the core every hidden node and edge is back in the graph.
    assertEquals(3, g.nodeCount());
    assertEquals(3, g.edgeCount());
    assertEquals(true, g.contains(kept) && g.contains(bent) && g.contains(lost));
  }
}
