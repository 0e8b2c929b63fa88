/*
 * The first test round-trips one label through EdgeLabelLayouter: a polar parameter becomes a box,
 * the box becomes the same parameter again, and that parameter is the model's only step. The
 * second builds a LayoutRunner for each style byte, lists the kind and cost of every step it
 * offers for one label, and checks where the runner's own result puts a label.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;
import app.graph.Edge;
import app.graph.Node;
import app.graph.PointList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The polar edge label model, and LayoutRunner filtering the candidates of its model. */
class LabelModelTest {
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();

  /**
   * Two square nodes of the given size, the source at the origin and the target at (tx, ty),
   * joined by an edge.
   */
  private Edge edge(double tx, double ty, double size) {
    final Node a = g.createNode();
    final Node b = g.createNode();
    g.setSize(a, size, size);
    g.setSize(b, size, size);
    g.setLocation(b, tx, ty);
    return g.createEdge(a, b);
  }

  @Test
  void polarModelPlacesTheLabelByDistanceAndAngleToTheFirstSegment() {
    final Edge e = edge(100, 100, 20);
    g.setPoints(e, Arrays.asList(new Point(10, 100)));
    final NodeLayout s = g.getNodeLayout(e.source());
    final NodeLayout t = g.getNodeLayout(e.target());
    final EdgeLabelLayouter model = new EdgeLabelLayouter();

    // Radius 30 and angle 0.5 are measured from the segment's direction; straight down is angle
    // pi/2 with y growing downward, so the box's point is the source centre plus 30 along pi/2 +
    // 0.5.
    final OrientedBox box = model.createLabelLayout(new Size(10, 6), g.getEdgeLayout(e), s, t,
        new PolarPoint(30, 0.5));
    // computePlacement turns the box back into radius 30 and angle 0.5.
    final PolarPoint back = (PolarPoint) model.computePlacement(box, g.getEdgeLayout(e), s, t);

    // the first segment runs straight down from the source center (10, 10)
    assertEquals(10 + 30 * Math.cos(Math.PI / 2 + 0.5), box.getPoint().x, 1e-9);
    assertEquals(10 + 30 * Math.sin(Math.PI / 2 + 0.5), box.getPoint().y, 1e-9);
    assertEquals(30, back.radius, 1e-9);
    assertEquals(0.5, back.theta, 1e-9);
    final PortData label = new PortData();
    label.setLabelPosition(box);
    label.setUserData(back);
    // With the parameter as user data, the model offers one step, which holds that same object.
    final PointList steps = model.createSegmentLayouts(label, g.getEdgeLayout(e), s, t);
    assertEquals(1, steps.size());
    assertSame(back, ((LayoutStep) steps.first()).getEntry());
  }

  /** Kind and cost of the entries of the steps that the runner gives for the label. */
  private List candidates(byte style, Edge e, PortData label) {
    // Each runner starts from the label's current box and the style decoded from the byte.
    final LayoutRunner runner = new LayoutRunner(
        new EdgeBend(label.getLabelPosition(), BendStyle.fromByte(style)), e);
    final List result = new ArrayList();
    for (Iterator it = runner.createSegmentLayouts(label, g.getEdgeLayout(e),
        g.getNodeLayout(e.source()), g.getNodeLayout(e.target())).iterator(); it.hasNext();) {
      final LayoutEntry entry = (LayoutEntry) ((LayoutStep) it.next()).getEntry();
      result.add(entry.getKind() + " " + entry.getCost());
    }
    return result;
  }

  @Test
  void runnerKeepsTheCandidatesOnThePreferredSideOfTheLabel() {
    // a straight edge from (0, 0) to (100, 0); the label center lies 10 above the point at 20
    final Edge e = edge(100, 0, 0);
    final PortData label = new PortData();
    label.setLabelPosition(new OrientedBox(15, -13, 10, 6));

    // at the source: only what lies nearer the source than the label, here the place before it
    assertEquals(Arrays.asList("4 0.0", "1 0.2"), candidates((byte) 1, e, label));
    // at the target: the middle on and beside the edge, and past the target
    assertEquals(Arrays.asList("0 0.5", "1 0.5", "2 0.5", "3 1.0", "1 0.2"),
        candidates((byte) 2, e, label));
    // no preference: the model offers the places on the edge only
    assertEquals(Arrays.asList("0 0.5", "1 0.2"), candidates((byte) 0, e, label));

    final LayoutRunner runner = new LayoutRunner(
        new EdgeBend(label.getLabelPosition(), BendStyle.fromByte((byte) 1)), e);
    final OrientedBox placed = runner.createLabelLayout(new Size(10, 6), g.getEdgeLayout(e),
        g.getNodeLayout(e.source()), g.getNodeLayout(e.target()), runner.getResult());
    // From the runner's own result, a 10 by 6 label has its point at (20, -10), 10 above the edge
    // at x 20.
    assertEquals(new Point(20, -10), placed.getPoint());
  }
}
