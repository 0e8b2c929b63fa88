/*
 * Checks that EdgeLayoutStage, with label application and node updates switched on, carries an
 * edge label and a node label along when its core layouter moves their owners. setUp builds the
 * two-node graph, attaches one label of each kind and installs an anonymous core layouter.
 * placeEdgeLabel must run before doLayout so that the edge label has a box computed by its own
 * model. The second test feeds in a NaN radius. It shows that the stage leaves a box
 * OutputRestriction accepts and replaces the stored parameter object.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;
import app.graph.Edge;
import app.graph.Node;
import app.labeling.NodeSpotModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * EdgeLayoutStage around a core that moves node b from (100, 0) below node a and a to (50, 50):
 * the edge label (polar model) and the node label of a keep their offsets from the centers of
 * their owners.
 */
class LabelStagesTest {
  private DefaultLayoutGraph g;
  private Node a;
  private Edge e;
  private PortData edgeLabel;
  private BendData nodeLabel;
  private EdgeLayoutStage stage;

  @BeforeEach
  void setUp() {
    g = new DefaultLayoutGraph();
    a = g.createNode();
    final Node b = g.createNode();
    g.setSize(a, 20, 20);
    g.setSize(b, 20, 20);
    g.setLocation(b, 100, 0);
    e = g.createEdge(a, b);
    edgeLabel = new PortData();
    edgeLabel.setOwner(new EdgeLabelLayouter());
    nodeLabel = new BendData();
    // right of a
    nodeLabel.setOwner(new NodeSpotModel());
    // The value 5 is checked only to survive the stage unchanged.
    nodeLabel.setUserData(5);
    nodeLabel.setLabelPosition(new OrientedBox(20, 8, 8, 4));
    g.setEdgePorts(e, new EdgeDescriptor[] {edgeLabel});
    g.setNodePorts(a, new Layoutable[] {nodeLabel});
    stage = new EdgeLayoutStage();
    stage.setApplyLabels(true);
    stage.setUpdateNodes(true);
    // The core moves a by (50, 50) and b from (100, 0) to (50, 200). With centres (60, 60) and
    // (60, 210), the edge then runs straight down instead of to the right.
    stage.setCoreLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        graph.setLocation(a, 50, 50);
        graph.setLocation(e.target(), 50, 200);
      }
    });
  }

  private void placeEdgeLabel(PolarPoint parameter) {
    edgeLabel.setUserData(parameter);
    // The box comes from the owner model, given the 10 by 6 label size, the edge path and both end
    // node layouts, so it is exactly where the model places this parameter.
    edgeLabel.setLabelPosition(edgeLabel.getOwner().createLabelLayout(new Size(10, 6),
        g.getEdgeLayout(e), g.getNodeLayout(a), g.getNodeLayout(e.target()), parameter));
  }

  @Test
  void labelsKeepTheirOffsetsFromTheirOwners() {
    placeEdgeLabel(new PolarPoint(30, 0.5));
    final Point edgeLabelCenter = edgeLabel.getLabelPosition().getPoint();

    stage.doLayout(g);

    final Point moved = edgeLabel.getLabelPosition().getPoint();
    // The edge's start moved with a by (50, 50), so keeping the offset means the label centre
    // shifts by exactly that amount.
    assertEquals(edgeLabelCenter.x + 50, moved.x, 1e-9);
    assertEquals(edgeLabelCenter.y + 50, moved.y, 1e-9);
    assertEquals(10, edgeLabel.getLabelPosition().getWidth(), 1e-9);
    // the edge now runs down instead of right, so the angle to it has changed
    assertEquals(0.5 - Math.PI / 2, ((PolarPoint) edgeLabel.getUserData()).theta, 1e-9);
    // Only the angle is recomputed against the new edge direction; the radius 30 stays.
    assertEquals(30, ((PolarPoint) edgeLabel.getUserData()).radius, 1e-9);
    // The node label's anchor has to follow a by the same (50, 50).
    assertEquals(new Point(70, 62), nodeLabel.getLabelPosition().getAnchor());
    assertEquals(5, nodeLabel.getUserData());
    // Any data providers the stage registered for its run must be gone again afterwards.
    assertEquals(0, g.getDataProviderKeys().length);
  }

  @Test
  void unusableStoredBoxesAreRestrictedBeforeTheModelReadsThem() {
    // A NaN radius gives a label box that the stage has to restrict before the model reads it.
    final PolarPoint broken = new PolarPoint(Double.NaN, 0.5);
    placeEdgeLabel(broken);

    stage.doLayout(g);

    assertFalse(OutputRestriction.isInvalid(edgeLabel.getLabelPosition()));
    // The stage stores a new parameter object instead of keeping the broken one.
    assertNotSame(broken, edgeLabel.getUserData());
  }
}
