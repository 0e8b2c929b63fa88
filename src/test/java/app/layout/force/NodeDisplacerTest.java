/*
 * Checks NodeDisplacer, which moves the nodes of the source graph toward the positions of the
 * mapped graph the force layout works on. A final stage calls it once per iteration and records
 * the largest step and the last step.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraphMapper;

import org.junit.jupiter.api.Test;

class NodeDisplacerTest {
  @Test
  void movesTheOriginalNodesStepByStepTowardsTheForcePositions() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    final Node b = src.createNode();
    src.setSize(a, 10, 10);
    src.setSize(b, 10, 10);
    src.setCenter(a, 0, 0);
    // The two nodes start 400 apart, so the edge pulls them together over many iterations.
    src.setCenter(b, 400, 0);
    src.createEdge(a, b);
    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);
    final StagedLayouter layouter = new StagedLayouter();
    // The displacer holds both the layouter and the mapper, so it can compare each source node
    // with its mapped copy.
    final NodeDisplacer displacer = new NodeDisplacer(layouter, mapper);
    final double[] steps = new double[2];
    layouter.addFinalStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        // The step limit of 5 is passed on every call; steps[0] keeps the largest step returned
        // and steps[1] the last one.
        final double step = displacer.displaceNodes(5, 0.5);
        steps[0] = Math.max(steps[0], step);
        steps[1] = step;
      }
    });

    layouter.doLayout(mapper);

    // the edge pulled the mapped nodes together; the originals followed by at most 5 per step
    assertEquals(5, steps[0], 1e-9);
    assertTrue(src.getCenterX(b) - src.getCenterX(a) < 200);
    final double gapAfterRun = Math.abs(src.getCenterX(b) - mapper.getCenterX(mapper.getNodeFor(b)));
    assertTrue(gapAfterRun < 40, "original still " + gapAfterRun + " away");
    // Once the run has ended, a further call moves nothing and returns 0.
    assertEquals(0, displacer.displaceNodes(5, 0.5), 0);
  }
}
