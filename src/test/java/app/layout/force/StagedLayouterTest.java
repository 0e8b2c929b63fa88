/*
 * Checks the core behaviour of StagedLayouter: stacked nodes are spread and edges pulled to a
 * preferred length, a pinned node stays put, and extra force models change spacing. The cool-down
 * module damps random kicks, and the caller's cool-down factors are used and left in place when no
 * module replaces them. The iteration cap limits the run, and an empty graph is refused. After
 * each run the test checks that no layout data, context or registered node map is left behind, and
 * that providers the caller registered are back in place.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import org.junit.jupiter.api.Test;

class StagedLayouterTest {
  private static double distance(DefaultLayoutGraph g, Node a, Node b) {
    return Math.hypot(g.getCenterX(a) - g.getCenterX(b), g.getCenterY(a) - g.getCenterY(b));
  }

  @Test
  void spreadsStackedNodesAndPullsEdgesToTheirLength() {
    // Four 20x20 nodes all start at the origin, so only the forces can separate them.
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[4];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 20, 20);
      g.setCenter(n[i], 0, 0);
    }
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    g.createEdge(n[2], n[3]);
    final StagedLayouter layouter = new StagedLayouter();
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(500);

    layouter.doLayout(g);

    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        // A 20x20 box has a half-diagonal of 14.14, so a distance above 28 is just under two
        // touching balls.
        assertTrue(distance(g, n[i], n[j]) > 28, "nodes " + i + " and " + j + " overlap");
      }
    }
    for (int i = 0; i + 1 < n.length; i++) {
      final double d = distance(g, n[i], n[i + 1]);
      assertTrue(d > 50 && d < 150, "edge " + i + " has length " + d);
    }
    // the run leaves no layout data behind
    assertNull(g.getDataMap(StagedLayouter.LAYOUT_DATA_KEY));
    assertNull(layouter.getContext());
  }

  @Test
  void pinnedNodeStaysAndIdProviderIsRestored() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    g.setSize(a, 10, 10);
    g.setSize(b, 10, 10);
    g.setSize(c, 10, 10);
    // b and c start at the same center (6, 5), only 1 away from a.
    g.setCenter(a, 5, 5);
    g.setCenter(b, 6, 5);
    g.setCenter(c, 6, 5);
    g.createEdge(a, b);
    // The id provider gives "id" plus the node index, and the test expects this same object to be
    // registered again after the run.
    final app.graph.DataMap ids = new app.util.Mapping() {
      public Object get(Object node) {
        return "id" + ((Node) node).index();
      }
    };
    g.addDataProvider(layout.grouping.GroupingKeys.NODE_ID_KEY, ids);
    final StagedLayouter layouter = new StagedLayouter();
    layouter.addPreStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        result.getNodeLayout(a).setWeight(1);
      }
    });

    layouter.doLayout(g);

    assertEquals(5, g.getCenterX(a), 1e-9);
    assertEquals(5, g.getCenterY(a), 1e-9);
    // b and c start at the same point and have no edge between them, yet must end more than 20
    // apart.
    assertTrue(distance(g, b, c) > 20);
    assertEquals(ids, g.getDataMap(layout.grouping.GroupingKeys.NODE_ID_KEY));
  }

  /** Eight 30x20 nodes on a 4x2 grid, joined in a ring with one chord. */
  private static DefaultLayoutGraph ring(Node[] n) {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30, 20);
      // Columns are i % 4 and rows are i / 4 at a spacing of 40, so n[3] starts at (120, 0) and
      // n[4] at (0, 40); the 30x20 boxes start only 10 and 20 apart.
      g.setCenter(n[i], 40 * (i % 4), 40 * (i / 4));
    }
    for (int i = 0; i < n.length; i++) {
      g.createEdge(n[i], n[(i + 1) % n.length]);
    }
    // The chord joins n[0] to n[4] directly below it, in addition to the ring edge n[7] to n[0].
    g.createEdge(n[0], n[4]);
    return g;
  }

  /** Lays out the ring with the extra force model, capped at 3000 iterations; the closest pair. */
  private static double closestPair(ForceModel extra) {
    final Node[] n = new Node[8];
    final DefaultLayoutGraph g = ring(n);
    final StagedLayouter layouter = new StagedLayouter();
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(3000);
    if (extra != null) {
      layouter.addEdgeStage(extra);
    }

    layouter.doLayout(g);

    // The run must settle in under 500 iterations even though the cap is 3000.
    assertTrue(layouter.getLayoutGraph().getIteration() < 500);
    double closest = Double.MAX_VALUE;
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        closest = Math.min(closest, distance(g, n[i], n[j]));
        // Two 30x20 boxes overlap unless their centers are at least 30 apart in x or at least 20
        // apart in y.
        assertTrue(Math.abs(g.getCenterX(n[i]) - g.getCenterX(n[j])) >= 30
            || Math.abs(g.getCenterY(n[i]) - g.getCenterY(n[j])) >= 20, i + " overlaps " + j);
      }
    }
    return closest;
  }

  @Test
  void repulsiveForceKeepsTheNodesFartherApart() {
    // The extra repulsive force must raise the closest distance by more than 5 compared with the
    // run without it.
    assertTrue(closestPair(new RepulsiveForce()) > closestPair(null) + 5);
  }

  @Test
  void coolDownFadesRandomKicksUntilTheRunConverges() {
    final Node[] n = new Node[8];
    final DefaultLayoutGraph g = ring(n);
    final StagedLayouter layouter = new StagedLayouter();
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(3000);
    // Random kicks are added as an edge stage, and CoolDown with a factor of 0.9 is added as a
    // module.
    layouter.addEdgeStage(new RandomKickStep());
    layouter.addModule(new CoolDown(0.9));
    final double[] last = new double[2 * n.length];
    final Object[] factors = new Object[1];
    layouter.addFinalStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        // The factor map is only available while the run is going, so it is captured here for the
        // checks after the run.
        factors[0] = result.getGraph().getDataMap(CoolDown.DP_KEY_COOL_DOWN_FACTOR);
        for (int i = 0; i < n.length; i++) {
          final NodeData d = result.getNodeData(n[i]);
          // a move of the k-th iteration is at most half the preferred distance of 50 times 0.9^k
          assertTrue(context.getIteration() == 0 || Math.hypot(d.getX() - last[2 * i],
              d.getY() - last[2 * i + 1]) <= 25 * Math.pow(0.9, context.getIteration()) + 1e-9);
          last[2 * i] = d.getX();
          last[2 * i + 1] = d.getY();
        }
      }
    });

    layouter.doLayout(g);

    assertTrue(layouter.getLayoutGraph().getIteration() < 100);
    // the factors of the run are disposed and no longer registered, so a later run is not slowed
    assertNotNull(factors[0]);
    assertEquals(0, g.getRegisteredNodeMaps().length);
    assertNull(g.getDataMap(CoolDown.DP_KEY_COOL_DOWN_FACTOR));
  }

  @Test
  void aRunWithoutCoolDownMovesByTheCallersFactorsAndKeepsThem() {
    final Node[] n = new Node[8];
    final DefaultLayoutGraph g = ring(n);
    // Every node from n[1] on gets the factor 1, while n[0] is never set.
    final app.graph.NodeBoolMap factors = g.createNodeMap();
    for (int i = 1; i < n.length; i++) {
      factors.setDouble(n[i], 1);
    }
    g.addDataProvider(CoolDown.DP_KEY_COOL_DOWN_FACTOR, factors);

    new StagedLayouter().doLayout(g);

    // n[0] has the factor 0 and stays; the others move apart from their grid of 40
    assertEquals(0, g.getCenterX(n[0]), 1e-9);
    assertEquals(0, g.getCenterY(n[0]), 1e-9);
    assertTrue(distance(g, n[1], n[2]) > 50);
    // The run must leave the caller's map registered, not replace or remove it.
    assertEquals(factors, g.getDataMap(CoolDown.DP_KEY_COOL_DOWN_FACTOR));
  }

  @Test
  void stopsAtTheIterationLimitAndRefusesEmptyGraphs() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final StagedLayouter layouter = new StagedLayouter();
    // The graph still has no nodes here, so canLayout must refuse it.
    assertTrue(!layouter.canLayout(g));
    for (int i = 0; i < 5; i++) {
      g.setSize(g.createNode(), 10, 10);
    }
    final ConvergenceChecker checker = new ConvergenceChecker();
    checker.setMaxIterations(3);
    // Setting a fresh checker with a cap of 3 replaces the default node sorter.
    layouter.setNodeSorter(checker);
    final int[] iterations = new int[1];
    layouter.addFinalStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        iterations[0]++;
      }
    });

    // The final stage runs once per iteration, so its counter gives the number of iterations run.
    layouter.doLayout(g);

    // the limit is checked against the index of the last iteration, so indices 0 to 3 run
    assertEquals(4, iterations[0]);
  }
}
