/*
 * Runs the placement engine in class valid on one edge with three labels, two of them selected
 * under its selection key. Selected labels must end at a candidate clear of nodes and of each
 * other, and the unselected one keeps its box.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.labeling.valid;

import org.junit.jupiter.api.Test;

/** The label placement engine with the edge label models of app.layout. */
class LabelPlacementTest {
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();

  private Node node(double x, double y, double w, double h) {
    final Node n = g.createNode();
    g.setSize(n, w, h);
    g.setLocation(n, x, y);
    return n;
  }

  private PortData label(Strategy model, OrientedBox box) {
    final PortData label = new PortData();
    label.setOwner(model);
    label.setLabelPosition(box);
    return label;
  }

  @Test
  void labelsMoveOffNodesEdgesAndEachOtherUnlessTheSelectionKeepsThem() {
    // Two 40 by 40 nodes whose centres lie at y 20, so the edge runs along y 20 from x 20 to x
    // 220.
    final Edge e = g.createEdge(node(0, 0, 40, 40), node(200, 0, 40, 40));
    // The blocking node spans x 100 to 130 and y 23 to 33, just below the edge.
    node(100, 23, 30, 10);
    final OrientedBox box = new OrientedBox(95, 14, 40, 12);
    // the path model offers the middle of the path, above and below it; the node blocks two
    final PortData onPath = label(new LayoutRunner(
        new EdgeBend(box, BendStyle.fromByte((byte) (4 | 32))), e), box);
    // the polar model offers the label's own place, which overlaps onPath's first place only
    final PortData polar = label(new EdgeLabelLayouter(), new OrientedBox(132, 24, 10, 6));
    // not selected: stays on the edge, where its parameter puts it
    final PortData kept = label(new EdgeLabelLayouter(), new OrientedBox(45, 15, 10, 10));
    kept.setUserData(new PolarPoint(30, 0));
    g.setEdgePorts(e, new EdgeDescriptor[] {onPath, polar, kept});
    // The selection is keyed by the label objects themselves.
    final NodeBoolMap selection = g.createNodeMap();
    selection.setBool(onPath, true);
    selection.setBool(polar, true);
    g.addDataProvider(valid.SELECTION_KEY, selection);

    new valid(g).place();

    // onPath ends at y 8 to 20, above the edge, clear of the node whose top is at y 23.
    assertEquals(new Bounds(100, 8, 40, 12), onPath.getLabelPosition().getBounds());
    // With onPath gone from its first place, polar keeps its own box.
    assertEquals(new Bounds(132, 24, 10, 6), polar.getLabelPosition().getBounds());
    assertEquals(new Bounds(45, 15, 10, 10), kept.getLabelPosition().getBounds());
  }
}
