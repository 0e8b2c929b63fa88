/*
 * Checks that GroupedLayoutStage.apply reroutes only the edges marked in the given map, leaves
 * other bends as they are, and registers again the provider that was under its key before.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;

import java.util.List;

import org.junit.jupiter.api.Test;

class GroupedLayoutStageTest {
  @Test
  void routesTheMarkedEdgesAndRestoresTheKey() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = g.createNode();
    g.setSize(a, 10, 10);
    Node b = g.createNode();
    g.setSize(b, 10, 10);
    g.setLocation(b, 200, 0);
    Node obstacle = g.createNode();
    g.setSize(obstacle, 20, 50);
    // The obstacle spans y -10 to 40 and x 90 to 110, across the straight line from a's centre (5,
    // 5) to b's centre (205, 5).
    g.setLocation(obstacle, 90, -10);
    Edge ab = g.createEdge(a, b);
    Edge ba = g.createEdge(b, a);
    g.setPoints(ba, List.of(new Point(100, 100)));
    CostMap marks = g.createEdgeMap();
    marks.setBool(ab, true);
    GroupedLayoutStage stage = new GroupedLayoutStage();
    DataMap old = g.createEdgeMap();
    // A provider is already registered under the stage's key; it must come back once the stage is
    // done.
    g.addDataProvider(stage.createKey(), old);

    stage.apply(g, null, marks);

    // zero spacing: the route runs along the obstacle's top border
    assertEquals(List.of(new Point(5, -10), new Point(205, -10)), g.getPointList(ab));
    // ba is not marked, so its bend at (100, 100) is untouched.
    assertEquals(List.of(new Point(100, 100)), g.getPointList(ba));
    assertSame(old, g.getDataMap(stage.createKey()));
  }
}
