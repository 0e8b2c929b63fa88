/*
 * Checks EdgePortClamper, which moves an edge end lying outside its node onto the nearest point of
 * that node's border. Bends and ends already on or inside their node stay where they are.
 */
package layout.orthogonal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

class EdgePortClamperTest {
  @Test
  void movesPathEndsOutsideTheirNodeOntoItsBorder() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = g.createNode();
    g.setSize(a, 10, 20);
    Node b = g.createNode();
    g.setSize(b, 10, 10);
    g.setLocation(b, 100, 0);
    Edge e = g.createEdge(a, b);
    g.setPoints(e, List.of(new Point(50, -5)));
    // a spans x 0 to 10 and y 0 to 20, so the source point (15, -5) lies outside it; the target
    // (102, 3) lies inside b.
    g.setSourcePointAbs(e, new Point(15, -5));
    g.setTargetPointAbs(e, new Point(102, 3));

    new EdgePortClamper().doLayout(g);

    // Each coordinate is clamped into a's box: x 15 becomes 10 and y -5 becomes 0.
    assertEquals(new Point(10, 0), g.getSourcePointAbs(e));
    assertEquals(List.of(new Point(50, -5)), g.getPointList(e));
    assertEquals(new Point(102, 3), g.getTargetPointAbs(e));
  }

  @Test
  void movesTheTargetEndOntoTheBorderOfTheTargetNode() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = g.createNode();
    g.setSize(a, 10, 10);
    Node b = g.createNode();
    g.setSize(b, 10, 10);
    g.setLocation(b, 100, 0);
    Edge e = g.createEdge(a, b);
    g.setTargetPointAbs(e, new Point(95, 5));

    new EdgePortClamper().doLayout(g);

    // b spans x 100 to 110, so x 95 is raised to 100 and y 5 stays.
    assertEquals(new Point(100, 5), g.getTargetPointAbs(e));
  }
}
