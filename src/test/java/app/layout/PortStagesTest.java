/*
 * Tests the port stages ArrangeLayout, OffsetLayout and PortOrientationLayouter on one edge
 * between two 20 by 20 nodes. Port constraints are given per edge through the source and target
 * constraint maps registered in setUp, and the tests treat the boolean passed to LayoutInfo.create
 * as marking a fixed, strong port. The first stages wrap a core layouter from movingCore. The
 * orientation tests instead use an intersection calculator registered under both calculator keys.
 * The asserts compare relative port offsets and absolute bends afterwards.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.util.IntegerUtil;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PortStagesTest {
  private DefaultLayoutGraph g;
  private Node a;
  private Node b;
  private Edge e;
  private CostMap sourceInfo;
  private CostMap targetInfo;

  /** a (centre 10,10) and b (centre 110,10), 20 by 20, joined by e from port (10,0) to (-10,0). */
  @BeforeEach
  void setUp() {
    g = new DefaultLayoutGraph();
    a = g.createNode();
    b = g.createNode();
    g.setSize(a, 20, 20);
    g.setSize(b, 20, 20);
    g.setLocation(b, 100, 0);
    e = g.createEdge(a, b);
    g.setSourcePoint(e, new Point(10, 0));
    g.setTargetPoint(e, new Point(-10, 0));
    sourceInfo = g.createEdgeMap();
    targetInfo = g.createEdgeMap();
    g.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, sourceInfo);
    g.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, targetInfo);
  }

  /** A core that moves a down by 100, both ports of e and adds the bend (60, 60). */
  private Layouter movingCore() {
    return new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        graph.setLocation(a, 0, 100);
        graph.setSourcePoint(e, new Point(0, -10));
        graph.setTargetPoint(e, new Point(0, 10));
        graph.setPoints(e, Arrays.asList(new Point(60, 60)));
      }
    };
  }

  @Test
  void arrangeRestoresOnlyFixedPorts() {
    // Only the source constraint has true, so only the source port counts as fixed.
    sourceInfo.set(e, LayoutInfo.create((byte) 0, true));
    targetInfo.set(e, LayoutInfo.create((byte) 0, false));
    final ArrangeLayout arrange = new ArrangeLayout();
    arrange.setCoreLayouter(movingCore());

    arrange.doLayout(g);

    // The fixed source port is put back to its offset from before the core ran; the free target
    // keeps the core's (0, 10).
    assertEquals(new Point(10, 0), g.getSourcePoint(e));
    assertEquals(new Point(0, 10), g.getTargetPoint(e));
  }

  @Test
  void offsetKeepsMovedFixedPortsAndBendsAtTheirOldPlaces() {
    sourceInfo.set(e, LayoutInfo.create((byte) 0, true));
    targetInfo.set(e, LayoutInfo.create((byte) 0, true));

    // Both ports are fixed, yet the core still moves them and moves a down by 100.
    new OffsetLayout(movingCore()).doLayout(g);

    // The ports keep the core's offsets, and the old offsets, applied at the nodes' current
    // centres, become end bends. That gives a's centre (10, 110) plus (10, 0), and b's centre
    // (110, 10) plus (-10, 0).
    assertEquals(new Point(0, -10), g.getSourcePoint(e));
    assertEquals(new Point(0, 10), g.getTargetPoint(e));
    assertEquals(Arrays.asList(new Point(20, 110), new Point(60, 60), new Point(100, 10)),
        g.getPointList(e));
  }

  @Test
  void offsetResetsMovedFixedPortsWhenDisabled() {
    sourceInfo.set(e, LayoutInfo.create((byte) 0, true));
    final OffsetLayout offset = new OffsetLayout(movingCore());
    offset.setEnabled(false);

    offset.doLayout(g);

    // When disabled, the stage resets the fixed source port to (10, 0) and adds no bends, leaving
    // only the core's single bend.
    assertEquals(new Point(10, 0), g.getSourcePoint(e));
    assertEquals(new Point(0, 10), g.getTargetPoint(e));
    assertEquals(Arrays.asList(new Point(60, 60)), g.getPointList(e));
  }

  /** Puts the port in the middle of the node side that faces the neighbouring point. */
  private void registerSideCalculator() {
    final IntersectionCalculator calc = new IntersectionCalculator() {
      // Picks the side by the larger component of the direction. The offset is half the width
      // along x or half the height along y, with the sign flipped, so it is 10 either way for
      // these nodes.
      public Point calculateIntersection(NodeLayout l, double x, double y, double dx, double dy) {
        return Math.abs(dx) >= Math.abs(dy)
            ? new Point(-Math.signum(dx) * l.getWidth() / 2, 0)
            : new Point(0, -Math.signum(dy) * l.getHeight() / 2);
      }
    };
    g.addDataProvider(IntersectionCalculator.SOURCE_CALCULATOR_KEY, IntegerUtil.wrap(calc));
    g.addDataProvider(IntersectionCalculator.TARGET_CALCULATOR_KEY, IntegerUtil.wrap(calc));
  }

  @Test
  void orientationMovesPortsButNotStrongOnes() {
    // Both ports start at the node centres.
    g.setSourcePoint(e, Point.ORIGIN);
    g.setTargetPoint(e, Point.ORIGIN);
    sourceInfo.set(e, LayoutInfo.create((byte) 0, true));
    registerSideCalculator();

    new PortOrientationLayouter().doLayout(g);

    // The strong source port stays at the centre, the free target moves to b's left side, and no
    // bends are added.
    assertEquals(Point.ORIGIN, g.getSourcePoint(e));
    assertEquals(new Point(-10, 0), g.getTargetPoint(e));
    assertEquals(0, g.getEdgeLayout(e).size());
  }

  @Test
  void orientationKeepsOldPortsAsBendsWhenTheyLeaveTheLine() {
    // b moves to centre (60, 110), so the old ports (0, 5) and (5, 0) sit at (10, 15) and (65,
    // 110) absolute.
    g.setLocation(b, 50, 100);
    g.setSourcePoint(e, new Point(0, 5));
    g.setTargetPoint(e, new Point(5, 0));
    g.setPoints(e, Arrays.asList(new Point(60, 15), new Point(60, 60)));
    registerSideCalculator();

    new PortOrientationLayouter().doLayout(g);

    // The new ports land on a's right side and on b's top side. The old absolute port points no
    // longer lie on the segments to the bends, so they are kept as the first and last bends.
    assertEquals(new Point(10, 0), g.getSourcePoint(e));
    assertEquals(new Point(0, -10), g.getTargetPoint(e));
    assertEquals(Arrays.asList(new Point(10, 15), new Point(60, 15), new Point(60, 60),
        new Point(65, 110)), g.getPointList(e));
  }
}
