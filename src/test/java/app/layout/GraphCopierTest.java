package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.CopyFactory;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GraphCopierTest {
  /** Copies a graph through the factory the way a graph copy runs: nodes, then edges, then data. */
  private static Map copy(CopyFactory factory, DataHolder source, DataHolder target) {
    final Map copies = new HashMap();
    factory.prepareCopy(source, target);
    for (NodeCursor nc = source.nodes(); nc.ok(); nc.next()) {
      copies.put(nc.node(), factory.copyNode(target, nc.node()));
    }
    final Map edgeCopies = new HashMap();
    for (EdgeCursor ec = source.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Edge c =
          factory.copyEdge(target, (Node) copies.get(e.source()), (Node) copies.get(e.target()), e);
      edgeCopies.put(e, c);
      copies.put(e, c);
    }
    factory.copyEdgeData(source, target, copies, edgeCopies);
    return copies;
  }

  @Test
  void copiesTheLayoutOfAMapperThroughItsCopier() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    final Node b = src.createNode();
    src.setSize(a, 30, 20);
    src.setLocation(a, 5, 6);
    final Edge e = src.createEdge(a, b);
    src.setSourcePoint(e, new Point(15, 0));
    src.getEdgeLayout(e).addPoint(40, 6);
    src.getEdgeLayout(e).addPoint(40, 60);
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(1, 2, 3, 4));
    label.setUserData("north");
    src.setNodePorts(a, new Layoutable[] {label});
    final PortData edgeLabel = new PortData();
    edgeLabel.setLabelPosition(new OrientedBox(9, 9, 2, 2));
    edgeLabel.setPortSide((byte) 2);
    src.setEdgePorts(e, new EdgeDescriptor[] {edgeLabel});
    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);

    final CopyFactory factory = mapper.createCopier();
    final DefaultLayoutGraph target = (DefaultLayoutGraph) factory.createGraph();
    final Map copies = copy(factory, mapper, target);

    final Node ca = (Node) copies.get(mapper.getNodeFor(a));
    final Edge ce = (Edge) copies.get(mapper.getEdgeFor(e));
    assertEquals(2, target.nodeCount());
    assertSame(ca, ce.source());
    assertEquals(new Point(5, 6), target.getLocation(ca));
    assertEquals(30, target.getWidth(ca));
    assertEquals(new Point(15, 0), target.getSourcePoint(ce));
    assertEquals(2, target.getEdgeLayout(ce).size());
    assertEquals(new Point(40, 60), target.getEdgeLayout(ce).getPoint(1));
    final Layoutable labelCopy = target.getNodePorts(ca)[0];
    assertNotSame(mapper.getNodePorts(mapper.getNodeFor(a))[0], labelCopy);
    assertEquals("north", labelCopy.getUserData());
    assertSame(ca, target.getNodeOfPort(labelCopy));
    final EdgeDescriptor edgeLabelCopy = target.getEdgePorts(ce)[0];
    assertEquals(edgeLabel.getPortSide().getSideBits(), edgeLabelCopy.getPortSide().getSideBits());
    final EdgeDescriptor mapperLabel = mapper.getEdgePorts(mapper.getEdgeFor(e))[0];
    assertSame(mapperLabel.getLabelPosition(), edgeLabelCopy.getLabelPosition());
  }

  @Test
  void copiesPlainGraphsAndKeepsLabelsOutOfOtherLayoutGraphs() {
    final DataHolder plain = new DataHolder();
    plain.createEdge(plain.createNode(), plain.createNode());
    final DataHolder plainCopy = new DataHolder();
    copy(new GraphCopier(), plain, plainCopy);
    assertEquals(2, plainCopy.nodeCount());
    assertEquals(1, plainCopy.edgeCount());

    // a target that is not a DefaultLayoutGraph gets the layouts but cannot take labels
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    src.setSize(a, 7, 7);
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(0, 0, 1, 1));
    src.setNodePorts(a, new Layoutable[] {label});
    final LayoutGraphMapper target = new LayoutGraphMapper(new DefaultLayoutGraph());
    final Node ca = (Node) copy(new GraphCopier(), src, target).get(a);
    assertEquals(7, target.getWidth(ca));
    assertEquals(0, target.getNodePorts(ca).length);
  }
}
