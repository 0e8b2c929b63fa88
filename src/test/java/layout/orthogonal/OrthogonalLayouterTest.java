/*
 * Checks OrthogonalLayouter around a router in mode 2: the selected edge is rerouted as the plain
 * router would route it, and the unselected edge far away keeps its bend. The node and edge counts
 * stay the same. A core chain without an orthogonal router makes doLayout throw
 * IllegalStateException.
 */
package layout.orthogonal;

import static layout.orthogonal.OrthogonalEdgeRouterTest.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.ScalingLayout;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrthogonalLayouterTest {
  @Test
  void reroutesSelectedEdgesInsideTheFramedAreaAndRestoresTheRest() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 0, 10, 10);
    Node b = node(g, 200, 0, 10, 10);
    node(g, 90, -10, 20, 50);
    Node e = node(g, 1000, 1000, 10, 10);
    Node f = node(g, 1200, 1000, 10, 10);
    Edge ab = g.createEdge(a, b);
    Edge ef = g.createEdge(e, f);
    // e-f is not selected and lies far from the obstacle; its bend at (1100, 1100) must survive.
    g.setPoints(ef, List.of(new Point(1100, 1100)));
    CostMap selected = g.createEdgeMap();
    selected.setBool(ab, true);
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setSpacing(10);
    router.setMode((byte) 2);
    g.addDataProvider(router.getDataKey(), selected);

    new OrthogonalLayouter(router).doLayout(g);

    // The route clears the obstacle's top at -10 by the spacing of 10.
    assertEquals(List.of(new Point(5, -20), new Point(205, -20)), g.getPointList(ab));
    assertEquals(List.of(new Point(1100, 1100)), g.getPointList(ef));
    assertEquals(5, g.nodeCount());
    assertEquals(2, g.edgeCount());
  }

  @Test
  void needsAnOrthogonalRouterInItsCoreChain() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    node(g, 0, 0, 10, 10);
    // ScalingLayout is not an orthogonal router, so the layouter finds none in its core chain.
    OrthogonalLayouter layouter = new OrthogonalLayouter(new ScalingLayout());

    assertThrows(IllegalStateException.class, () -> layouter.doLayout(g));
  }
}
