/*
 * Tests the node Layouter, which grows nodes to enclose their labels, rounds the growth to the
 * grid, moves edge ports along, reports node and label boxes, and undoes all of it on reset.
 * Labels come from a map under NODE_LABEL_LAYOUT_KEY. Only n gets one, so m must come through
 * unchanged.
 */
package app.layout.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.PointList;
import app.layout.DefaultLayoutGraph;
import app.layout.EdgeBend;
import app.layout.LabelLayoutKeys;

import org.junit.jupiter.api.Test;

class LayouterTest {
  @Test
  void growsLabelledNodesToWholeGridUnitsUntilReset() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node n = g.createNode();
    final Node m = g.createNode();
    g.setLocation(n, 100, 100);
    g.setSize(n, 40, 20);
    g.setLocation(m, 100, 200);
    g.setSize(m, 40, 20);
    final Edge e = g.createEdge(n, m);
    g.setSourcePoint(e, new Point(0, 10));
    // a label below the node, 10 wider on either side and reaching 15 below it
    final NodeBoolMap labels = g.createNodeMap();
    // Measured from n's centre (120, 110), the box spans x 90 to 150 and y 125 to 135, as the
    // second computed box confirms.
    labels.set(n, new EdgeBend[] {new EdgeBend(new OrientedBox(-30, 15, 60, 10))});
    g.addDataProvider(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY, labels);
    final Layouter layouter = new Layouter();

    layouter.layout(g, 10);
    // 15 below rounds up to 20 (grid 10); 10 at the left and at the right stay
    assertEquals(new Bounds(90, 100, 60, 40), g.nodeBounds(n));
    // The port (0, 10) first lay at (120, 120) on n's bottom side. After growth the bottom is at
    // 140, and the port has moved down with it.
    assertEquals(new Point(120, 140), g.getSourcePointAbs(e));
    assertEquals(new Bounds(100, 200, 40, 20), g.nodeBounds(m));
    final PointList boxes = layouter.computeBoxes(g, n);
    assertEquals(new Bounds(100, 100, 40, 20), boxes.get(0));
    assertEquals(new Bounds(90, 125, 60, 10), boxes.get(1));
    // m has no label, so its list holds only its own box.
    assertEquals(1, layouter.computeBoxes(g, m).size());

    layouter.reset();
    assertEquals(new Bounds(100, 100, 40, 20), g.nodeBounds(n));
    // reset restores the relative port as well as the bounds.
    assertEquals(new Point(0, 10), g.getSourcePoint(e));
  }
}
