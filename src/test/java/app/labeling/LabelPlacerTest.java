/*
 * Tests the label placer valid on a graph of 20 × 20 nodes carrying 10 × 6 labels. It covers which
 * spot a node label takes given nearby nodes, edges, other labels and a space setting, and how
 * labels without a model, outside the selection or with no free candidate end up. It also checks
 * how turned boxes are measured and whether the spot model's keys match its candidates.
 */
package app.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.BendData;
import app.layout.DefaultLayoutGraph;
import app.layout.EdgeDescriptor;
import app.layout.EdgeLabelLayouter;
import app.layout.Layoutable;
import app.layout.PolarPoint;
import app.layout.PortData;
import app.util.GraphFactory;

import org.junit.jupiter.api.Test;

/** The label placer: candidates from the label models, conflicts, and the choice among them. */
class LabelPlacerTest {
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();

  /**
   * Every test node is 20 × 20, so a node at (x, y) spans x..x+20 and y..y+20.
   */
  private Node node(double x, double y) {
    final Node n = g.createNode();
    g.setSize(n, 20, 20);
    g.setLocation(n, x, y);
    return n;
  }

  private BendData nodeLabel(Node n) {
    final BendData label = new BendData();
    label.setOwner(new NodeSpotModel());
    label.setLabelPosition(new OrientedBox(0, 0, 10, 6));
    g.setNodePorts(n, new Layoutable[] {label});
    return label;
  }

  /** An edge label of the polar model, far from the node at (0, 0), whose box is given. */
  private PortData edgeLabel(OrientedBox box) {
    final Edge e = g.createEdge(node(200, 200), node(300, 200));
    final PortData label = new PortData();
    label.setOwner(new EdgeLabelLayouter());
    label.setLabelPosition(box);
    g.setEdgePorts(e, new EdgeDescriptor[] {label});
    return label;
  }

  @Test
  void nodeLabelAvoidsNodesAndEdgesAndWithSpaceKeepsAwayFromThem() {
    // A at (0, 0); B right of it with an edge A -> B through A's center and right spots; C above A
    // with a gap of 4 to A's upper spots
    final Node a = node(0, 0);
    g.createEdge(a, node(30, 0));
    node(0, -30);
    final BendData label = nodeLabel(a);
    final valid placer = new valid(g);

    placer.place();
    // Spot 0 is the upper left one, from (-10, -6) to (0, 0). C ends at y = -10, 4 above it, which
    // passes while no space is set.
    assertEquals(0, label.getUserData());
    assertEquals(new Bounds(-10, -6, 10, 6), label.getLabelModel());

    // with a space of 5, C is too near to the upper spots; the spot left of A is the first free one
    placer.setSpace(5);
    placer.place();
    assertEquals(3, label.getUserData());
    // Spot 3 sits left of A, centred on A's middle y of 10, so it starts at 10 − 3 = 7.
    assertEquals(new Bounds(-10, 7, 10, 6), label.getLabelModel());
    // the second run's conflict graph holds only its own nine candidates
    assertEquals(9, placer.graph.nodeCount());
  }

  @Test
  void labelsWithoutAModelGetNoCandidatesAndKeepTheirBoxes() {
    final Node a = node(0, 0);
    final BendData label = new BendData();
    label.setLabelPosition(new OrientedBox(0, 0, 10, 6));
    g.setNodePorts(a, new Layoutable[] {label});
    final PortData other = new PortData();
    other.setLabelPosition(new OrientedBox(1, 2, 3, 4));
    g.setEdgePorts(g.createEdge(a, node(30, 0)), new EdgeDescriptor[] {other});

    new valid(g).place();
    // The boxes keep their place, and the anchor is the lower left corner (x, y + height): (0, 0 +
    // 6) and (1, 2 + 4).
    assertEquals(new Point(0, 6), label.getLabelPosition().getAnchor());
    assertEquals(new Point(1, 6), other.getLabelPosition().getAnchor());
  }

  @Test
  void labelsTakeCandidatesThatOverlapNoOtherLabel() {
    final BendData label = nodeLabel(node(0, 0));
    // an edge label covering most of the upper left spot of the node label
    final PortData other = edgeLabel(new OrientedBox(-9, -5, 8, 4));

    new valid(g).place();
    // Spot 0 overlaps the edge label's box, x -9..-1 by y -5..-1, so the placer moves on to spot
    // 1.
    assertEquals(1, label.getUserData());
    assertEquals(new Bounds(-9, -5, 8, 4), other.getLabelModel());
  }

  @Test
  void labelsOutsideTheSelectionKeepTheirParameterAndABlockedLabelGoesToItsDefault() {
    final BendData fixed = nodeLabel(node(0, 0));
    fixed.setUserData(2);
    // the free edge label's only candidate lies on the upper right spot of the fixed label
    final PortData free = edgeLabel(new OrientedBox(21, -5, 8, 4));
    final NodeBoolMap selection = GraphFactory.createNodeMap();
    selection.setBool(free, true);
    g.addDataProvider(valid.SELECTION_KEY, selection);
    // a label without a model gives no candidate and stays as it is
    final BendData lost = nodeLabel(node(0, 100));
    lost.setOwner(null);
    final OrientedBox lostBox = lost.getLabelPosition();

    new valid(g).place();
    assertEquals(lostBox, lost.getLabelPosition());
    // fixed is outside the selection, so it keeps parameter 2, the upper right spot from x 20 to
    // 30 above A.
    assertEquals(2, fixed.getUserData());
    assertEquals(new Bounds(20, -6, 10, 6), fixed.getLabelModel());
    // the default of the polar model: 20 from the source center (210, 210) at an angle of 20
    assertEquals(PolarPoint.class, free.getUserData().getClass());
    // Math.cos and Math.sin take radians, so the angle of 20 is read here as 20 radians.
    assertEquals(210 + 20 * Math.cos(20), free.getLabelPosition().getPoint().x, 1e-9);
    assertEquals(210 + 20 * Math.sin(20), free.getLabelPosition().getPoint().y, 1e-9);
  }

  @Test
  void aBoxTurnedToTheLeftIsMeasuredFromWhereItLies() {
    // anchor (0, 10); turned up vector (-1, 0): the box covers x -10..0 and y -20..10
    final OrientedBox box = new OrientedBox(0, 0, 30, 10);
    box.setDirection(-1, 0);
    assertEquals(new Bounds(-10, -20, 10, 30), box.getBounds());
    // Unturned, the box would span y 0..10 and lie 10 below the rectangle's bottom at -10. Turned,
    // it spans x -10..0 and lies 5 to the left of the rectangle's x of 5.
    assertEquals(5, Distances.distanceRectToShape(new Bounds(5, -20, 10, 10), box), 1e-9);
  }

  @Test
  void spotModelFindsTheSpotOfEveryCandidate() {
    final Node n = node(5, 5);
    final BendData label = nodeLabel(n);
    final NodeSpotModel model = new NodeSpotModel();
    int spot = 0;
    for (java.util.Iterator it = model.place(label, g.getNodeLayout(n)).iterator(); it.hasNext();) {
      final app.layout.LayoutBase candidate = (app.layout.LayoutBase) it.next();
      // Candidates come out in spot order, and createNodeKey recovers each spot from the
      // candidate's box and the node layout, so it inverts place.
      assertEquals(spot, candidate.getEntry());
      assertEquals(spot++, model.createNodeKey(candidate.getBox(), g.getNodeLayout(n)));
    }
    assertEquals(9, spot);
  }
}
