/*
 * Checks that a LayoutItem built over two nodes and an edge map moves and measures only those
 * nodes, the edges between them that the map flags, and the labels of those edges. Edges the map
 * does not flag, edges to nodes outside the block, and those outside nodes keep their positions.
 */
package app.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.DefaultLayoutGraph;
import app.layout.EdgeDescriptor;
import app.layout.PortData;

import org.junit.jupiter.api.Test;

class LayoutItemTest {
  @Test
  void blockMovesAndMeasuresItsNodesInnerEdgesAndTheirLabels() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node outside = g.createNode();
    g.setSize(a, 10, 10);
    g.setSize(b, 10, 10);
    g.setSize(outside, 10, 10);
    g.setLocation(a, 0, 0);
    g.setLocation(b, 40, 0);
    g.setLocation(outside, 500, 500);
    final Edge inner = g.createEdge(a, b);
    final Edge unflagged = g.createEdge(b, a);
    g.createEdge(a, outside);
    g.getEdgeLayout(inner).addPoint(25, -30);
    g.getEdgeLayout(unflagged).addPoint(25, 90);
    final PortData label = new PortData();
    label.setLabelPosition(new OrientedBox(20, 60, 8, 4));
    g.setEdgePorts(inner, new EdgeDescriptor[] {label});
    final CostMap partialEdges = g.createEdgeMap();
    partialEdges.setBool(inner, true);

    final LayoutItem block = new LayoutItem(new PartialLayoutContext(g), "owner",
        new NodeList(new Node[] {a, b}), true, partialEdges);
    // two nodes, the flagged inner edge and its label
    assertEquals(4, block.getItems().size());
    // The box runs from x 0 to 50, since b spans 40 to 50. It runs from the flagged bend at y -30
    // down to 64, the bottom the test expects from the label; the unflagged bend at y 90 would
    // have made it taller.
    Bounds box = block.computeBounds();
    assertEquals(0, box.x);
    assertEquals(-30, box.y);
    assertEquals(50, box.width);
    assertEquals(94, box.height);

    // Shifting by (100, 10) moves a, b, the flagged bend and the label, but not the unflagged bend
    // or the outside node.
    block.translate(100, 10);
    assertEquals(100, g.getX(a));
    assertEquals(140, g.getX(b));
    assertEquals(125, g.getEdgeLayout(inner).getPoint(0).x);
    assertEquals(25, g.getEdgeLayout(unflagged).getPoint(0).x);
    assertEquals(120, label.getLabelPosition().getX());
    assertEquals(500, g.getX(outside));
    // The box shifts with its members: x becomes 0 + 100 and y becomes -30 + 10.
    box = block.computeBounds();
    assertEquals(100, box.x);
    assertEquals(-20, box.y);
  }
}
