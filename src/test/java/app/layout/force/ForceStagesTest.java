/*
 * Checks three stages that hold a force layout inside a shape: a final stage that gathers centers
 * into a rectangle, a final stage that keeps whole node boxes inside an ellipse, and an edge stage
 * that pushes nodes away from a line segment on one side. Each test builds a DefaultLayoutGraph,
 * registers its stage on a StagedLayouter before doLayout, and then reads the positions written
 * back to the graph. Where the stage fights the forces every iteration, the test also requires the
 * run to stop far below its iteration cap.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class ForceStagesTest {
  /**
   * Builds count 10x10 nodes joined in a path, with centers at x = 3*i and y alternating 0 and 1,
   * so they start almost on top of each other; node 4, for example, starts at (12, 0).
   */
  private static Node[] chain(DefaultLayoutGraph g, int count) {
    final Node[] n = new Node[count];
    for (int i = 0; i < count; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 10, 10);
      g.setCenter(n[i], 3 * i, i % 2);
      if (i > 0) {
        g.createEdge(n[i - 1], n[i]);
      }
    }
    return n;
  }

  @Test
  void boundsCompactorFitsTheCentersIntoTheBoundsButLeavesPinnedNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = chain(g, 6);
    // This node has no edges and starts far outside the 100x100 bounds; the final assertion
    // expects the compactor to leave it at x 500.
    final Node pinned = g.createNode();
    g.setSize(pinned, 10, 10);
    g.setCenter(pinned, 500, 500);
    final StagedLayouter layouter = new StagedLayouter();
    // A pre-stage runs before the iterations, so setting the weight on the layout result here
    // affects the whole run.
    layouter.addPreStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        result.getNodeLayout(pinned).setWeight(1);
      }
    });
    layouter.addFinalStage(new BoundsCompactor(new Rectangle2D.Double(0, 0, 100, 100)));
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(5000);

    layouter.doLayout(g);

    // the run converges although the stage pulls the nodes back in every iteration
    assertTrue(layouter.getLayoutGraph().getIteration() < 1000);
    // the centers lie in the bounds and close enough together that the boxes would fit around
    // their common center
    final Rectangle2D centers = new Rectangle2D.Double(g.getCenterX(n[0]), g.getCenterY(n[0]), 0, 0);
    for (int i = 0; i < n.length; i++) {
      centers.add(g.getCenterX(n[i]), g.getCenterY(n[i]));
    }
    assertTrue(new Rectangle2D.Double(0, 0, 100, 100).contains(centers), "centers in " + centers);
    // The limit of 90 is the box width of 100 minus one node size of 10, so 10x10 boxes around
    // centers at most 90 apart still span no more than 100.
    assertTrue(centers.getWidth() <= 90 + 1e-6 && centers.getHeight() <= 90 + 1e-6);
    assertEquals(500, g.getCenterX(pinned), 1e-9);
  }

  @Test
  void constrainedScalerPullsEveryCornerIntoTheEllipse() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = chain(g, 6);
    final StagedLayouter layouter = new StagedLayouter();
    // The assertion below uses (x/60)^2 + (y/40)^2 <= 1, which is an ellipse centered at the
    // origin with half-axes 60 and 40.
    layouter.addFinalStage(new ConstrainedScaler(0, 0, 60, 40));
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(5000);

    layouter.doLayout(g);

    assertTrue(layouter.getLayoutGraph().getIteration() < 1000);
    for (int i = 0; i < n.length; i++) {
      // getX and getY give the top-left corner, so adding 0 or 10 reaches all four corners; a node
      // with its top-left at (5, -5) has the corner (15, 5), where 0.0625 + 0.015625 is well under
      // 1.
      for (int cx = 0; cx < 2; cx++) {
        for (int cy = 0; cy < 2; cy++) {
          final double x = g.getX(n[i]) + 10 * cx;
          final double y = g.getY(n[i]) + 10 * cy;
          assertTrue((x / 60) * (x / 60) + (y / 40) * (y / 40) <= 1 + 1e-6,
              "corner of node " + i + " at " + x + "," + y);
        }
      }
    }
  }

  @Test
  void lineSegmentConstraintPushesNearNodesOffTheLineOnItsSide() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    // None of these nodes has an edge. near is 25 above the line y = 0, inside the reach of 30;
    // far is 100 above, outside it; across is 20 below, on the other side.
    final Node near = g.createNode();
    final Node far = g.createNode();
    final Node across = g.createNode();
    g.setSize(near, 10, 10);
    g.setSize(far, 10, 10);
    g.setSize(across, 10, 10);
    g.setCenter(near, 0, -25);
    g.setCenter(far, 300, -100);
    g.setCenter(across, -300, 20);
    final StagedLayouter layouter = new StagedLayouter(false);
    // The segment runs along the x axis from -1000 to 1000, and every start center lies within its
    // x range.
    layouter.addEdgeStage(new LineSegmentConstraint(new ForceVector(-1000, 0, 0),
        new ForceVector(1000, 0, 0), 30));

    layouter.doLayout(g);

    // the force on the ball of radius 7.07 around the near node fades to nothing 30 away from the
    // line, and the node stops once it has become weak
    assertTrue(g.getCenterY(near) < -30 && g.getCenterY(near) > -37.1, "near at " + g.getCenterY(near));
    // The push is perpendicular to the horizontal line, so x stays at exactly 0.
    assertEquals(0, g.getCenterX(near), 1e-9);
    assertEquals(-100, g.getCenterY(far), 1e-9);
    // across is only 20 from the line but on the other side, and the test expects it not to move.
    assertEquals(20, g.getCenterY(across), 1e-9);
  }
}
