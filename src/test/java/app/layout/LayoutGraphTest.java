/*
 * Checks how DefaultLayoutGraph stores geometry: node boxes by location and size, ports as offsets
 * from node centres, and bends as absolute points. Setting a centre derives the location, and
 * absolute port points add the node centre to the offset. The bounding box spans both nodes and
 * bends. Moving the nodes afterwards shows that ports follow their node while bends stay where
 * they are.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.PointList;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class LayoutGraphTest {
  @Test
  void keepsTheLayoutOfNodesAndEdges() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    g.setSize(a, 20, 10);
    g.setLocation(a, 0, 0);
    g.setSize(b, 30, 30);
    g.setCenter(b, 100, 50);
    final Edge e = g.createEdge(a, b);
    g.setSourcePoint(e, new Point(10, 0));
    g.setTargetPoint(e, new Point(0, -15));
    final PointList bends = new PointList();
    bends.add(new Point(60, -20));
    g.setPoints(e, bends);

    // b is 30 by 30 and centred at (100, 50), so its upper left corner is (85, 35).
    assertEquals(new Point(85, 35), g.getLocation(b));
    // a is 20 by 10 at the origin, with centre (10, 5); adding the source offset (10, 0) gives
    // (20, 5).
    assertEquals(new Point(20, 5), g.getSourcePointAbs(e));
    assertEquals(1, g.getEdgeLayout(e).size());
    // The path ends at the absolute target point: b's centre (100, 50) plus (0, -15).
    assertEquals(new Point(100, 35), g.getPath(e).last());
    // x runs from a's left edge at 0 to b's right edge at 115; y runs from the bend at -20 to b's
    // bottom at 65, a height of 85.
    assertEquals(new Rectangle(0, -20, 115, 85), g.getBoundingBox());

    final NodeBoolMap names = g.createNodeMap();
    names.set(b, "b");
    g.addDataProvider("names", names);
    assertSame(names, g.getDataMap("names"));
    assertEquals("b", g.getDataMap("names").get(b));
  }

  @Test
  void movesPortsButNotBendsWithTheNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    g.setSize(a, 20, 20);
    g.setSize(b, 20, 20);
    g.setLocation(b, 100, 0);
    final Edge e = g.createEdge(a, b);
    g.setSourcePoint(e, new Point(10, 0));
    g.setTargetPoint(e, new Point(-10, 0));
    g.getEdgeLayout(e).addPoint(60, 10);

    g.setLocation(a, 50, 50);
    g.setLocation(b, 200, 0);

    // Offsets are stored unchanged, so the absolute ports follow the new centres: a's (60, 60)
    // plus (10, 0), and b's (210, 10) plus (-10, 0). The bend keeps (60, 10).
    assertEquals(new Point(10, 0), g.getSourcePoint(e));
    assertEquals(new Point(70, 60), g.getSourcePointAbs(e));
    assertEquals(new Point(200, 10), g.getTargetPointAbs(e));
    assertEquals(new Point(60, 10), g.getPointList(e).first());
  }
}
