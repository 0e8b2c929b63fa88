/*
 * Tests RadialLayout, which puts nodes on a circle around the origin and makes edges straight. The
 * circumference comes from node diagonals plus a distance. Options switch to size-aware ordering,
 * to even spacing on a fixed radius, or to ring mode, where the order follows edge distance from
 * the hub. The helpers create 30 by 40 nodes, whose diagonal is 50, and read angles about the
 * origin.
 */
package app.layout.organic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

class RadialLayoutTest {
  private static Node node(DefaultLayoutGraph g, double cx, double cy) {
    Node n = g.createNode();
    g.setSize(n, 30, 40);
    g.setCenter(n, cx, cy);
    return n;
  }

  private static double angleOf(DefaultLayoutGraph g, Node n) {
    double a = Math.toDegrees(Math.atan2(g.getCenterY(n), g.getCenterX(n)));
    // atan2 gives (-180, 180], which this maps to [0, 360). The small tolerance keeps rounding
    // just below zero at about 0 rather than jumping to 360.
    return a < -1e-9 ? a + 360 : a;
  }

  @Test
  void placesNodesOnACircleWideEnoughForTheirDiagonalsAndDrawsStraightEdges() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node[] n = new Node[4];
    for (int i = 0; i < 4; i++) {
      n[i] = node(g, 10 * i, 0);
    }
    Edge e = g.createEdge(n[0], n[1]);
    // The bend and source port are set so the test can check that the layout clears them.
    g.setPoints(e, List.of(new Point(300, 300)));
    g.setSourcePoint(e, new Point(5, 5));

    new RadialLayout().doLayout(g);

    // Each node needs its diagonal 50 plus the distance 30: 320 around, radius 320 / 2pi.
    double radius = 320 / (2 * Math.PI);
    for (int i = 0; i < 4; i++) {
      assertEquals(radius, Math.hypot(g.getCenterX(n[i]), g.getCenterY(n[i])), 1e-9);
      // The four nodes end 90 degrees apart, in index order, starting at 0.
      assertEquals(90 * i, angleOf(g, n[i]), 1e-9);
    }
    assertEquals(List.of(), g.getPointList(e));
    assertEquals(new Point(0, 0), g.getSourcePoint(e));
  }

  @Test
  void sizeAwareLayoutKeepsTheCircularOrderAroundTheCenterOfTheNodes() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 100);
    Node b = node(g, 100, 0);
    Node c = node(g, -100, 0);
    RadialLayout layout = new RadialLayout();
    layout.setNodeSizeAware(true);

    layout.doLayout(g);

    // Around (0, 50) the angles are a 90, c about 207 and b about 333 degrees.
    assertEquals(0, angleOf(g, a), 1e-9);
    assertEquals(120, angleOf(g, c), 1e-9);
    assertEquals(240, angleOf(g, b), 1e-9);
  }

  @Test
  void withoutFixedRadiusModeSpreadsNodesEvenlyOnTheFixedRadius() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 0);
    Node b = node(g, 0, 0);
    RadialLayout layout = new RadialLayout();
    // With fixed-radius mode off, 80 is still the radius, and the two nodes are spread 180 degrees
    // apart, at (80, 0) and (-80, 0).
    layout.setFixedRadiusEnabled(false);
    layout.setFixedRadius(80);

    layout.doLayout(g);

    assertEquals(80, g.getCenterX(a), 1e-9);
    assertEquals(-80, g.getCenterX(b), 1e-9);
  }

  @Test
  void ringModeOrdersTheCircleByEdgeDistanceFromTheHighestDegreeNode() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    // Nodes are created out of ring order, so creation order alone cannot pass the check.
    Node isolated = node(g, 0, 0);
    Node a2 = node(g, 0, 0);
    Node c = node(g, 0, 0);
    Node hub = node(g, 0, 0);
    Node b2 = node(g, 0, 0);
    Node a = node(g, 0, 0);
    Node b = node(g, 0, 0);
    g.createEdge(hub, a);
    g.createEdge(hub, b);
    g.createEdge(hub, c);
    g.createEdge(a, a2);
    g.createEdge(b2, b);
    RadialLayout layout = new RadialLayout();
    layout.setRingMode(true);

    layout.doLayout(g);

    // The hub sits at distance 0, and a, b and c are its neighbours. a2 and b2 are two edges away,
    // and isolated is unreachable. Order within a ring is not checked.
    Node[][] rings = {{hub}, {a, b, c}, {a2, b2}, {isolated}};
    double last = -1;
    for (Node[] ring : rings) {
      double max = last;
      for (Node n : ring) {
        // Every node must lie past the largest angle of the previous ring. The start value -1 lets
        // a node at angle 0 pass in the first ring.
        assertTrue(angleOf(g, n) > last, "ring order");
        max = Math.max(max, angleOf(g, n));
      }
      last = max;
    }
  }
}
