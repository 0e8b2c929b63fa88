/*
 * Checks that RouteContext reroutes every edge when the graph carries no selection under its data
 * key. Once a map is registered under that key, only the edges it flags are rerouted.
 */
package app.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

class RouteContextTest {
  @Test
  void routesAllEdgesForOneRunWhenNoSelectionIsRegistered() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    g.setSize(a, 10, 10);
    g.setSize(b, 10, 10);
    g.setLocation(b, 100, 100);
    final Edge ab = g.createEdge(a, b);
    final Edge ba = g.createEdge(b, a);
    g.setPoints(ab, List.of(new Point(20, 80)));
    g.setPoints(ba, List.of(new Point(20, 80)));
    final RouteContext router = new RouteContext();

    router.doLayout(g);
    // getMode is expected to be 2 after a run with no registered selection.
    assertEquals(2, router.getMode());
    assertEquals(1, g.getPointList(ab).size());
    assertEquals(1, g.getPointList(ba).size());
    // ab's new single bend is not the old one, so the edge was really rerouted.
    assertEquals(false, g.getPointList(ab).contains(new Point(20, 80)));

    final CostMap selected = g.createEdgeMap();
    // Both paths are reset to the same bend, so an untouched path shows up as still holding it.
    g.setPoints(ab, List.of(new Point(20, 80)));
    g.setPoints(ba, List.of(new Point(20, 80)));
    selected.setBool(ba, true);
    g.addDataProvider(router.getDataKey(), selected);
    router.doLayout(g);
    // ab was not flagged and keeps its old bend, while ba gets a new route.
    assertEquals(List.of(new Point(20, 80)), g.getPointList(ab));
    assertEquals(false, g.getPointList(ba).contains(new Point(20, 80)));
  }
}
