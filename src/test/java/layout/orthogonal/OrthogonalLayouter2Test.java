package layout.orthogonal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrthogonalLayouter2Test {
  private static final List<Point> OLD = List.of(new Point(-50, -50));

  /** Two columns of four chained nodes, one edge across and a bar between the columns. */
  private static DefaultLayoutGraph graph() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node[] left = new Node[4];
    Node[] right = new Node[4];
    for (int i = 0; i < 4; i++) {
      left[i] = g.createNode();
      g.setSize(left[i], 20, 20);
      g.setLocation(left[i], 0, i * 60);
      right[i] = g.createNode();
      g.setSize(right[i], 20, 20);
      g.setLocation(right[i], 600, i * 60);
    }
    Node bar = g.createNode();
    g.setSize(bar, 20, 160);
    g.setLocation(bar, 300, 30);
    for (int i = 0; i < 3; i++) {
      g.createEdge(left[i], left[i + 1]);
      g.createEdge(right[i], right[i + 1]);
    }
    g.createEdge(left[2], right[2]);
    for (Edge e : g.getEdgeArray()) {
      g.setPoints(e, OLD);
    }
    return g;
  }

  @Test
  void partitionsALargeGraphAndRoutesOnlyTheEdgesBetweenRegions() {
    DefaultLayoutGraph g = graph();
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    OrthogonalLayouter2 layouter = new OrthogonalLayouter2(router);
    layouter.setLimit(8);

    layouter.doLayout(g);

    int routed = 0;
    for (Edge e : g.getEdgeArray()) {
      if (!g.getPointList(e).equals(OLD)) {
        routed++;
      }
    }
    // with regions of one or two nodes, five of the seven edges run between regions
    assertEquals(5, routed);
    assertEquals(9, g.nodeCount());
    assertEquals(7, g.edgeCount());
    assertEquals(0, router.getMode());
    assertNull(g.getDataMap(router.getDataKey()));
  }

  @Test
  void belowTheLimitTheCoreRoutesAllEdgesAndWithoutRouterItFails() {
    DefaultLayoutGraph g = graph();
    new OrthogonalLayouter2(new OrthogonalEdgeRouter()).doLayout(g);
    for (Edge e : g.getEdgeArray()) {
      assertTrue(!g.getPointList(e).equals(OLD));
    }
    OrthogonalLayouter2 noRouter = new OrthogonalLayouter2(new app.layout.layered.LayeredLayouter());
    assertThrows(IllegalStateException.class, () -> noRouter.doLayout(g));
  }
}
