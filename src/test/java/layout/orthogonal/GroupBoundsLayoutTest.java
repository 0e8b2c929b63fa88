/*
 * Checks GroupBoundsLayout, which runs its core router inside the frame of a Partition read from
 * the graph under Partition.partitionKey. The test first routes without a partition for
 * comparison. It then checks that the route stays inside the frame, and that node and edge counts,
 * the router's mode, its data map and the partition segments are unchanged afterwards.
 */
package layout.orthogonal;

import static layout.orthogonal.OrthogonalEdgeRouterTest.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.partition.BottomSegment;
import app.layout.partition.Partition;
import app.layout.partition.TopSegment;
import app.util.IntegerUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

class GroupBoundsLayoutTest {
  @Test
  void routesInsideThePartitionFrameAndFixesItsSegments() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 20, 10, 20, 20);
    Node c = node(g, 160, 10, 20, 20);
    // The blocker spans x 90 to 110 and y 0 to 70, across the straight line from a to c.
    node(g, 90, 0, 20, 70);
    Edge ac = g.createEdge(a, c);
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.doLayout(g);
    // the plain router passes over the blocker, above the partition
    assertEquals(List.of(new Point(30, -10), new Point(170, -10)), g.getPointList(ac));

    // Two top segments of length 100 start at 0 and 100; a single bottom segment covers 0 to 100.
    Partition p = new Partition();
    TopSegment left = new TopSegment(0, 100);
    TopSegment right = new TopSegment(100, 100);
    BottomSegment row = new BottomSegment(0, 100);
    p.getTopSegments().add(left);
    p.getTopSegments().add(right);
    p.getBottomSegments().add(row);
    // The partition is registered as a data provider by wrapping it with IntegerUtil.wrap.
    g.addDataProvider(Partition.partitionKey, IntegerUtil.wrap(p));
    CostMap marks = g.createEdgeMap();
    g.addDataProvider(router.getDataKey(), marks);
    GroupBoundsLayout layout = new GroupBoundsLayout(router);

    layout.doLayout(g);

    // the frame keeps the route inside, under the blocker
    assertEquals(List.of(new Point(30, 80), new Point(170, 80)), g.getPointList(ac));
    assertEquals(3, g.nodeCount());
    assertEquals(1, g.edgeCount());
    assertEquals(0, router.getMode());
    // The caller's edge map is the same object after the layout.
    assertSame(marks, g.getDataMap(router.getDataKey()));
    // The segment starts and lengths read back the values they were built with.
    assertEquals(100, right.getStart());
    assertEquals(100, row.getLength());
    assertTrue(layout.canLayout(g));
    assertSame(router, layout.getCoreLayouter());
  }

  @Test
  void withoutAnInnerLayouterTheGraphStaysAsItIs() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Edge e = g.createEdge(node(g, 0, 0, 20, 20), node(g, 100, 0, 20, 20));

    new GroupBoundsLayout().doLayout(g);

    assertEquals(List.of(), g.getPointList(e));
  }
}
