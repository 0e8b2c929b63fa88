/*
 * Runs the same two stages through ChainLayout and through LayouterChain and checks that both give
 * one result, so the order in which each composes stages around the core matches.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.util.IntegerUtil;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Chains of ScalingLayout then OffsetLayout: the core moves both fixed ports of an edge from
 * (0, 0) to (100, 0), OffsetLayout bends the edge at the old places, and ScalingLayout, which
 * runs after it, removes the bend at (0, 0) that folds back onto the first segment.
 */
class ChainTest {
  private DefaultLayoutGraph g;
  private Edge e;
  private Layouter core;

  @BeforeEach
  void setUp() {
    g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    g.setLocation(b, 100, 0);
    e = g.createEdge(a, b);
    // Both ends get the same constraint, created with its second argument true; this is what
    // OffsetLayout acts on.
    g.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey,
        IntegerUtil.wrap(LayoutInfo.create((byte) 0, true)));
    g.addDataProvider(PortConstraintKeyConstants.targetConstraintKey,
        IntegerUtil.wrap(LayoutInfo.create((byte) 0, true)));
    core = new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      // The core moves only the relative end points; OffsetLayout then adds bends at the old
      // places.
      public void doLayout(LayoutGraph graph) {
        graph.setSourcePoint(e, new Point(10, 0));
        graph.setTargetPoint(e, new Point(0, -10));
      }
    };
  }

  /**
   * The source point is the core's (10, 0), and only the bend at (100, 0) is left after
   * ScalingLayout removed the one at (0, 0).
   */
  private void assertStagesRanInOrder() {
    assertEquals(new Point(10, 0), g.getSourcePoint(e));
    assertEquals(Arrays.asList(new Point(100, 0)), g.getPointList(e));
  }

  @Test
  void chainLayoutRunsItsChildrenInOrderAroundItsCore() {
    final ChainLayout chain = new ChainLayout();
    // Added first, ScalingLayout wraps OffsetLayout, so its clean-up runs after OffsetLayout has
    // added its bends.
    chain.addLast(new ScalingLayout());
    chain.addLast(new OffsetLayout());
    chain.setCoreLayouter(core);

    chain.doLayout(g);

    assertStagesRanInOrder();
  }

  @Test
  void layouterChainRunsItsAlgorithmsInOrderBeforeTheFinalLayouter() {
    // ScalingLayout is the first algorithm and core the final layouter; OffsetLayout, appended,
    // runs after ScalingLayout and before core.
    final LayouterChain chain = new LayouterChain(new ScalingLayout(), core);
    chain.append(new OffsetLayout());

    chain.doLayout(g);

    assertStagesRanInOrder();
  }
}
