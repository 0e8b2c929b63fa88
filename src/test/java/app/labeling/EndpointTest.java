/*
 * Tests Endpoint.getBounds for the node, segment and edge-label kinds, and that an edge label's
 * box follows the nodes it hangs on.
 */
package app.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Segment;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.EdgeDescriptor;
import app.layout.EdgeLabelLayouter;
import app.layout.PolarPoint;
import app.layout.PortData;

import org.junit.jupiter.api.Test;

class EndpointTest {
  @Test
  void entryBoundsFollowTheirKind() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    g.setSize(a, 20, 20);
    g.setSize(b, 20, 20);
    g.setLocation(b, 100, 0);
    final Edge e = g.createEdge(a, b);
    final PortData label = new PortData();
    label.setOwner(new EdgeLabelLayouter());
    label.setLabelPosition(new OrientedBox(0, 0, 10, 6));
    g.setEdgePorts(e, new EdgeDescriptor[] {label});
    final EndpointResolver resolver = new EndpointResolver(g);

    final Endpoint node = new Endpoint(resolver, b, null, Endpoint.KIND_NODE, false);
    final Bounds nb = node.getBounds();
    assertEquals(100, nb.x);
    assertEquals(20, nb.width);
    assertFalse(node.isEdgeKind());

    final Endpoint seg = new Endpoint(resolver,
        new Segment(new Point(5, 30), new Point(0, 10)), null, Endpoint.KIND_SEGMENT, true);
    // The bounds span the smaller end to the larger whatever their order: y 10..30 from ends at 30
    // and 10.
    assertEquals(10, seg.getBounds().y);
    assertEquals(20, seg.getBounds().height);

    // The polar model puts the 10 x 6 label's centre 30 past the source centre (10, 10), along
    // the edge.
    final Endpoint edgeLabel =
        new Endpoint(resolver, label, new PolarPoint(30, 0), Endpoint.KIND_EDGE, false);
    final Bounds lb = edgeLabel.getBounds();
    assertTrue(edgeLabel.isEdgeKind());
    // The centre (10 + 30, 10) = (40, 10), less half of 10 × 6, gives x 35 and y 7.
    assertEquals(35, lb.x, 1e-9);
    assertEquals(7, lb.y, 1e-9);
    assertEquals(6, lb.height, 1e-9);
    g.setLocation(a, 0, 50);
    // Moving a changes the result of a later call, so the box is worked out from the current
    // layout each time, not kept from the first call.
    assertTrue(edgeLabel.getBounds().y > lb.y);
  }
}
