/*
 * Checks that GenealogyCopier copies a three-node family graph together with node attributes, edge
 * attributes, port values and data providers, and links every copied element back to its original.
 * The attribute maps are filled on the copier before copy is called. The test then reads the same
 * maps with copied elements as keys.
 */
package genealogy.copy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.OrientedBox;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.layout.BendData;
import app.layout.DefaultLayoutGraph;
import app.layout.Layoutable;

import org.junit.jupiter.api.Test;

class GenealogyCopierTest {
  /**
   * The type is the node's index cast to a byte and the data names that index, so each copy can be
   * traced back to its source.
   */
  private static NodeAttributes attributes(Node node, byte type) {
    return new NodeAttributes() {
      public Node getParentNode() { return null; }
      public int getDegree() { return node.degree(); }
      public byte getType() { return type; }
      public Object getData() { return "data of " + node.index(); }
      public Node getNode() { return node; }
    };
  }

  @Test
  void copiesAFamilyWithTheAttributesAndDataOfItsElements() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node father = g.createNode();
    final Node fam = g.createNode();
    final Node child = g.createNode();
    g.createEdge(father, fam);
    g.createEdge(fam, child);
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(1, 2, 3, 4));
    // The label is a port of the child, the third node, and is found again on the copy at index 2.
    g.setNodePorts(child, new Layoutable[] {label});
    final NodeBoolMap names = g.createNodeMap();
    names.set(child, "Joe");
    g.addDataProvider("names", names);
    final GenealogyCopier copier = new GenealogyCopier();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      GenealogyCopier.nodeAttributes(copier).set(nc.node(), attributes(nc.node(), (byte) nc.node().index()));
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      // Only the edge leaving fam is typed "child"; the father's edge is "partner".
      final Object type = ec.edge().source() == fam ? "child" : "partner";
      GenealogyCopier.edgeAttributes(copier).set(ec.edge(), new EdgeAttributes() {
        public Object getType() { return type; }
        public Object getData() { return "data of " + type; }
      });
    }
    // Port values are keyed by the label object itself.
    GenealogyCopier.bendValues(copier).set(label, (ValueSource) () -> "Joe's label");

    final DefaultLayoutGraph copy = copier.copy(g, true);

    assertEquals(3, copy.nodeCount());
    for (NodeCursor nc = copy.nodes(); nc.ok(); nc.next()) {
      final Node original = (Node) GenealogyCopier.originalOf(nc.node());
      final NodeAttributes attributes = GenealogyCopier.nodeAttributes(copier).get(nc.node());
      assertSame(g, original.getGraph());
      // Node attributes are remade for the copy, so getNode returns the copied node rather than
      // the original.
      assertSame(nc.node(), attributes.getNode());
      assertEquals(original.index(), attributes.getType());
      assertEquals("data of " + original.index(), GenealogyCopier.nodeData(copier).get(nc.node()));
      // Data providers registered on the source graph are carried over under the same key.
      assertEquals(names.get(original), copy.getDataMap("names").get(nc.node()));
    }
    final Layoutable labelCopy = copy.getNodePorts(copy.getNodeArray()[2])[0];
    assertEquals("Joe's label", GenealogyCopier.bendValues(copier).get(labelCopy).getValue());
    final Edge e = copy.getEdgeArray()[1];
    final Edge original = (Edge) GenealogyCopier.originalOf(e);
    // Edge 1 runs from fam to child. Its copied attributes are a new object yet keep the "child"
    // type.
    assertNotSame(GenealogyCopier.edgeAttributes(copier).get(original), GenealogyCopier.edgeAttributes(copier).get(e));
    assertEquals("child", GenealogyCopier.edgeAttributes(copier).get(e).getType());
    assertEquals("data of child", GenealogyCopier.edgeData(copier).get(e));
    assertSame(g, original.getGraph());
  }
}
