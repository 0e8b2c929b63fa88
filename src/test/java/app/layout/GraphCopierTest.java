/*
 * Checks createCopy on layout graphs. A DefaultLayoutGraph copy must reproduce node boxes, node
 * order, edge paths, end points, and node and edge labels with their owners. It must also stay
 * apart from its source once a layout changes it. A LayoutGraphMapper copies through its own
 * copier, giving new label objects with the same user data. A plain DataHolder copies its nodes
 * and edges only and stays a DataHolder.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;

import java.util.List;

import org.junit.jupiter.api.Test;

class GraphCopierTest {
  @Test
  void aLayoutGraphCopiesItsBoxesPathsAndLabels() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    final Node b = src.createNode();
    // This third node is created after a and b, so in the copy it is nodes[2], the one 10 wide.
    src.setSize(src.createNode(), 10, 10);
    src.setSize(a, 30, 20);
    src.setSize(b, 20, 20);
    src.setLocation(b, 100, 50);
    final Edge e = src.createEdge(a, b);
    src.setSourcePoint(e, new Point(15, 0));
    src.setPoints(e, List.of(new Point(40, 10), new Point(40, 60)));
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(1, 2, 3, 4));
    // a's label; in the copy, the label found on a's copy must report that copy as its node.
    src.setNodePorts(a, new Layoutable[] {label});
    final PortData edgeLabel = new PortData();
    edgeLabel.setLabelPosition(new OrientedBox(9, 9, 2, 2));
    src.setEdgePorts(e, new EdgeDescriptor[] {edgeLabel});

    final DefaultLayoutGraph copy = (DefaultLayoutGraph) src.createCopy();

    assertEquals(3, copy.nodeCount());
    final Node[] nodes = copy.getNodeArray();
    final Edge ce = copy.firstEdge();
    // Nodes keep their order in the copy, so nodes[0] stands for a, the source of the only edge.
    assertSame(nodes[0], ce.source());
    assertEquals(src.nodeBounds(a), copy.nodeBounds(nodes[0]));
    assertEquals(src.nodeBounds(b), copy.nodeBounds(nodes[1]));
    assertEquals(10, copy.getWidth(nodes[2]));
    assertEquals(src.getPointList(e), copy.getPointList(ce));
    assertEquals(new Point(15, 0), copy.getSourcePoint(ce));
    assertSame(nodes[0], copy.getNodeOfPort(copy.getNodePorts(nodes[0])[0]));
    assertEquals(new Point(9, 11), copy.getEdgePorts(ce)[0].getLabelPosition().getAnchor());

    // The layout moves the copy's nodes; the source's location, end point and bends must still
    // read as before, so none of its geometry is shared with the copy.
    new app.layout.organic.RadialLayout().doLayout(copy);
    assertNotEquals(src.nodeBounds(b), copy.nodeBounds(nodes[1]));
    assertEquals(new Point(100, 50), src.getLocation(b));
    assertEquals(new Point(15, 0), src.getSourcePoint(e));
    assertEquals(List.of(new Point(40, 10), new Point(40, 60)), src.getPointList(e));
  }

  @Test
  void aMapperCopiesThroughItsOwnCopierAndAPlainGraphCopiesItsStructure() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    src.setLocation(a, 5, 6);
    final Edge e = src.createEdge(a, src.createNode());
    // The bend is added through the edge layout itself, not through setPoints.
    src.getEdgeLayout(e).addPoint(40, 6);
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(1, 2, 3, 4));
    label.setUserData("north");
    src.setNodePorts(a, new Layoutable[] {label});
    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);

    final DefaultLayoutGraph copy = (DefaultLayoutGraph) mapper.createCopy();
    final Node ca = copy.firstNode();
    assertEquals(new Point(5, 6), copy.getLocation(ca));
    assertEquals(new Point(40, 6), copy.getEdgeLayout(copy.firstEdge()).getPoint(0));
    final Layoutable labelCopy = copy.getNodePorts(ca)[0];
    // The mapper's copy holds a new label object that still carries the user data "north".
    assertNotSame(mapper.getNodePorts(mapper.getNodeFor(a))[0], labelCopy);
    assertEquals("north", labelCopy.getUserData());

    final DataHolder plain = new DataHolder();
    plain.createEdge(plain.createNode(), plain.createNode());
    final DataHolder plainCopy = plain.createCopy();
    // Copying a plain DataHolder gives a DataHolder again, with the same 2 nodes and 1 edge.
    assertEquals(DataHolder.class, plainCopy.getClass());
    assertEquals(2, plainCopy.nodeCount());
    assertEquals(1, plainCopy.edgeCount());
  }
}
