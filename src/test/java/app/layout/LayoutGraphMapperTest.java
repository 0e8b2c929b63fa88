/*
 * Exercises LayoutGraphMapper, which builds a second graph mirroring either a DefaultLayoutGraph
 * or a plain DataHolder whose layouts sit in GraphElementMaps. Node, edge and label layouts are
 * copied into the mirror, and edits on the mirror reach the source only through applyLayout. Data
 * providers of the source are rewrapped so that they answer for mirror elements. synchronize must
 * be called after the source changes, to add and drop mirror elements. createMapper gives
 * callbacks that look up the mirror's layouts and ports by source element.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataAcceptor;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.util.GraphFactory;
import app.util.Mapping;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class LayoutGraphMapperTest {
  @Test
  void mirrorsALayoutGraphAndWritesTheLayoutBack() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    final Node b = src.createNode();
    src.setSize(a, 20, 10);
    src.setLocation(b, 100, 0);
    final Edge e = src.createEdge(a, b);
    src.getEdgeLayout(e).addPoint(50, 50);
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(0, 0, 8, 4));
    src.setNodePorts(a, new Layoutable[] {label});
    final PortData edgeLabel = new PortData();
    edgeLabel.setLabelPosition(new OrientedBox(40, 40, 6, 6));
    src.setEdgePorts(e, new EdgeDescriptor[] {edgeLabel});

    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);
    final Node ma = mapper.getNodeFor(a);
    final Edge me = mapper.getEdgeFor(e);
    // The mirror starts with one node for each source node, linked both ways through getNodeFor
    // and getNodeObject.
    assertEquals(2, mapper.nodeCount());
    assertSame(a, mapper.getNodeObject(ma));
    assertEquals(mapper.getNodeFor(b), me.target());
    assertEquals(20, mapper.getWidth(ma));
    assertEquals(new Point(50, 50), mapper.getEdgeLayout(me).getPoint(0));
    // Labels are copied together with their boxes, so edits on the copy leave the source label
    // alone until applyLayout; the copy still knows its mirror node.
    final Layoutable copy = mapper.getNodePorts(ma)[0];
    assertNotSame(label, copy);
    assertNotSame(label.getLabelPosition(), copy.getLabelPosition());
    assertSame(ma, mapper.getNodeOfPort(copy));

    // All of these edits touch only the mirror; the source sees them only once applyLayout writes
    // them back.
    mapper.setLocation(ma, -10, 5);
    mapper.getEdgeLayout(me).addPoint(70, 50);
    copy.getLabelPosition().setAnchor(3, 7);
    copy.setUserData("above");
    mapper.getEdgePorts(me)[0].getLabelPosition().setAnchor(60, 60);
    mapper.applyLayout();

    assertEquals(new Point(-10, 5), src.getLocation(a));
    // The existing bend (50, 50) plus the added (70, 50) give two points in the source path.
    assertEquals(2, src.getEdgeLayout(e).size());
    assertEquals(new Point(70, 50), src.getEdgeLayout(e).getPoint(1));
    assertEquals(new Point(3, 7), label.getLabelPosition().getAnchor());
    assertEquals("above", label.getUserData());
    assertEquals(new Point(60, 60), edgeLabel.getLabelPosition().getAnchor());

    // the callbacks of the mapper answer for the objects of the mirrored graph
    final LayoutCallbacks callbacks = mapper.createMapper();
    assertSame(mapper.getNodeLayout(ma), callbacks.getNodeLayout(a));
    assertSame(mapper.getEdgePorts(me), callbacks.getEdgePorts(e));
  }

  @Test
  void wrapsEachDataProviderByItsKind() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    final Node b = src.createNode();
    final Edge e = src.createEdge(a, b);
    final NodeBoolMap nodeMap = src.createNodeMap();
    nodeMap.set(a, "A");
    // Each provider is wrapped by what it was made for: a node map answers only for mirror nodes
    // and gives null for edges, and an edge map answers only for mirror edges.
    src.addDataProvider("node", nodeMap);
    final CostMap edgeMap = src.createEdgeMap();
    edgeMap.setDouble(e, 2.5);
    src.addDataProvider("edge", edgeMap);
    final int[] ranks = new int[2];
    // An index map over this array: writes through the mirror land in the array, at index 1 for b,
    // the second node created.
    src.addDataProvider("ranks", GraphFactory.createIndexNodeMap(ranks));
    // A bare Mapping cannot be written, so its wrapper is no DataAcceptor. The wrapper hands e
    // over for the mirror edge, hence E. Any other key is passed on as is and comes back
    // unchanged, like x.
    src.addDataProvider("readOnly", new Mapping() {
      public Object get(Object key) {
        return key == e ? "E" : key;
      }
    });
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(0, 0, 1, 1));
    src.setNodePorts(b, new Layoutable[] {label});
    final NodeBoolMap labelMap = src.createNodeMap();
    labelMap.set(label, "placed");
    src.addDataProvider(Layouter.NODE_LABEL_KEY, labelMap);

    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);
    final Node ma = mapper.getNodeFor(a);
    final Node mb = mapper.getNodeFor(b);
    final Edge me = mapper.getEdgeFor(e);

    assertEquals("A", mapper.getDataMap("node").get(ma));
    assertNull(mapper.getDataMap("node").get(me));
    assertEquals(2.5, mapper.getDataMap("edge").getDouble(me));
    assertNull(mapper.getDataMap("edge").get(ma));
    ((DataAcceptor) mapper.getDataMap("ranks")).setInt(mb, 7);
    assertEquals(7, ranks[1]);
    final DataMap readOnly = mapper.getDataMap("readOnly");
    assertFalse(readOnly instanceof DataAcceptor);
    assertEquals("E", readOnly.get(me));
    assertEquals("x", readOnly.get("x"));
    // the label key is answered for the mapper's label copies, not for the node
    final DataMap labels = mapper.getDataMap(Layouter.NODE_LABEL_KEY);
    assertEquals("placed", labels.get(mapper.getNodePorts(mb)[0]));
    assertNull(labels.get(mb));
  }

  @Test
  void nodesThatTheMapperMadeItselfShareNoValue() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    src.addDataProvider("node", src.createNodeMap());
    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);
    final DataAcceptor values = (DataAcceptor) mapper.getDataMap("node");

    // Nodes created on the mapper have no source node, so a value set for one is stored for no
    // other; the second new node reads the default 0.
    values.setInt(mapper.createNode(), 3);
    assertEquals(0, mapper.getDataMap("node").getInt(mapper.createNode()));
  }

  @Test
  void synchronizeMirrorsWhatTheGraphAddedAndDropsWhatItRemoved() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    final Node b = src.createNode();
    final Node c = src.createNode();
    final Node d = src.createNode();
    src.createEdge(a, b);
    src.createEdge(b, c);
    src.createEdge(c, d);
    src.createEdge(d, a);
    // The mapper mirrors the four-node cycle at construction; node e and the edge from c to e are
    // added to the source only afterwards.
    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);
    final Node e = src.createNode();
    src.setLocation(e, 30, 40);
    final Edge ce = src.createEdge(c, e);
    // synchronize picks up the new node with its location (30, 40) and the new edge, giving 5
    // nodes and 5 edges.
    mapper.synchronize();
    assertEquals(5, mapper.nodeCount());
    assertEquals(5, mapper.edgeCount());
    assertEquals(new Point(30, 40), mapper.getLocation(mapper.getNodeFor(e)));

    final Node md = mapper.getNodeFor(d);
    src.removeNode(d);
    // Removing d took the edges c to d and d to a with it, leaving 4 nodes and 3 edges; the old
    // mirror node of d belongs to no graph any more.
    mapper.synchronize();
    assertEquals(4, mapper.nodeCount());
    assertEquals(3, mapper.edgeCount());
    assertNull(md.getGraph());
    assertEquals(mapper.getNodeFor(e), mapper.getEdgeFor(ce).target());
    // a node that a layouter removed from the mapper comes back as a new node
    final Node old = mapper.getNodeFor(b);
    mapper.removeNode(old);
    // Removing b's mirror node on the mapper side also dropped the mirror edges a to b and b to c.
    // synchronize builds a fresh node and those edges again, back to 3.
    mapper.synchronize();
    assertTrue(mapper.getNodeFor(b) != old && mapper.contains(mapper.getNodeFor(b)));
    assertEquals(3, mapper.edgeCount());
  }

  @Test
  void takesTheLayoutFromMapsAndWritesItBack() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Edge e = g.createEdge(a, b);
    final GraphElementMaps maps = new GraphElementMaps();
    maps.setNodeLayout(a, new DefaultNodeLayout());
    maps.setNodeLayout(b, new DefaultNodeLayout());
    maps.getNodeLayout(b).setSize(10, 10);
    maps.setEdgePath(e, new EdgeRouter());
    maps.setPorts(a, new Layoutable[0]);
    maps.setPorts(b, new Layoutable[0]);
    maps.setEdges(e, new EdgeDescriptor[0]);

    // The DataHolder carries no layout itself, so every node and edge gets its layout, ports or
    // descriptors from the maps.
    final LayoutGraphMapper mapper = new LayoutGraphMapper(g, maps);
    final Node mb = mapper.getNodeFor(b);
    assertEquals(10, mapper.getHeight(mb));
    mapper.setLocation(mb, 40.5, 20);
    mapper.getEdgeLayout(mapper.getEdgeFor(e)).addPoint(-3.2, 5);
    mapper.applyLayout();

    assertEquals(40.5, maps.getNodeLayout(b).getX());
    // The box is whole numbers enclosing everything. The bend at x -3.2 puts the left edge at -4.
    // b, at x 40.5 and 10 wide, ends at 50.5, rounded up to 51, so the width is 55. b's bottom at
    // 20 + 10 gives the height 30.
    assertEquals(new Rectangle(-4, 0, 55, 30), maps.getBoundingBox());
  }
}
