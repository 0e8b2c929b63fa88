/*
 * Tests group bounds providers. ConditionalBoundsProvider adds a node's own box to its delegate's
 * bounds, but only for nodes that a boolean data provider marks. EllipseSampler gives points on an
 * ellipse around a node's widened box. EllipticalGroupBoundsCalculator builds a group box from an
 * ellipse through its content's points; the test checks the sampled points of c1 and two corners
 * of c2. The last test covers includePoint growing an ellipse.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.DefaultLayoutGraph;
import app.util.Mapping;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import layout.grouping.GroupNodeSettings;

import org.junit.jupiter.api.Test;

class BoundsProvidersTest {
  @Test
  void conditionalBoundsAddTheOwnBoxOfMarkedNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node child = g.createNode();
    g.setLocation(child, 100, 50);
    g.setSize(child, 200, 80);
    final Node group = g.createNode();
    g.setLocation(group, 0, 0);
    g.setSize(group, 20, 20);
    final Node empty = g.createNode();
    g.setLocation(empty, 400, 400);
    g.setSize(empty, 0, 10);
    final Object key = "marked";
    g.addDataProvider(key, new Mapping() {
      public Object get(Object node) {
        // Every node except child is marked.
        return Boolean.valueOf(node != child);
      }
    });
    final GroupNodeSettings delegate = new GroupNodeSettings();
    final Rectangle2D plain = delegate.boundsOf(g, child, new NodeList());
    final ConditionalBoundsProvider provider = new ConditionalBoundsProvider(delegate, key);

    // an unmarked node gets the delegate's bounds
    assertEquals(plain, provider.boundsOf(g, child, new NodeList()));
    // a marked group gets the union of the delegate's bounds and its own box
    final Rectangle2D union = provider.boundsOf(g, group, new NodeList(child));
    assertEquals(Math.min(plain.getX(), 0), union.getX(), 1e-9);
    assertEquals(Math.max(plain.getMaxX(), 20), union.getMaxX(), 1e-9);
    // a marked node without children and without a width takes the delegate's size
    final Rectangle2D sized = delegate.boundsOf(g, empty, new NodeList());
    final Rectangle2D own = provider.boundsOf(g, empty, new NodeList());
    // empty is 0 wide, so the provider takes the size the delegate gives and places it at the
    // node's location (400, 400).
    assertEquals(sized.getWidth(), g.getWidth(empty), 1e-9);
    assertEquals(new Rectangle2D.Double(400, 400, sized.getWidth(), sized.getHeight()), own);
  }

  @Test
  void ellipseSamplerSamplesTheEllipseAroundTheWidenedBox() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node v = g.createNode();
    g.setLocation(v, 10, 20);
    g.setSize(v, 54, 34);

    // v spans (10, 20) to (64, 54), with centre (37, 37); the half width 27 and half height 17,
    // each widened by 3, give the radii.
    final List ports = new EllipseSampler().getPorts(g, v);

    assertTrue(ports.size() >= 8);
    for (int i = 0; i < ports.size(); i++) {
      final Point p = (Point) ports.get(i);
      // the ellipse has center (37, 37) and radii 30 and 20; flattening keeps the points on it
      final double dx = (p.x - 37) / 30;
      final double dy = (p.y - 37) / 20;
      assertEquals(1, dx * dx + dy * dy, 1e-6);
    }
  }

  @Test
  void ellipticalGroupBoundsEncloseTheContentInAnEllipse() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node group = g.createNode();
    g.setLocation(group, 0, 0);
    g.setSize(group, 10, 10);
    final Node c1 = g.createNode();
    g.setLocation(c1, 0, 0);
    g.setSize(c1, 40, 20);
    final Node c2 = g.createNode();
    g.setLocation(c2, 100, 60);
    g.setSize(c2, 20, 20);
    final EllipseSampler sampler = new EllipseSampler();
    g.addDataProvider(EllipticalGroupBoundsCalculator.shapePointProviderKey, new Mapping() {
      public Object get(Object node) {
        return node == c1 ? sampler : null;
      }
    });
    final NodeList content = new NodeList();
    content.add(c1);
    content.add(c2);
    final EllipticalGroupBoundsCalculator calculator = new EllipticalGroupBoundsCalculator();
    final Rectangle2D plain = new GroupNodeSettings().boundsOf(g, group, content);

    final Rectangle2D bounds = calculator.boundsOf(g, group, content);

    // the group gets the insets around the box of an ellipse through the content's points
    final double insets = plain.getWidth() - 120;
    final double cx = bounds.getCenterX();
    final double cy = bounds.getCenterY();
    final double rx = (bounds.getWidth() - insets) / 2;
    final double ry = (bounds.getHeight() - insets) / 2;
    final List points = sampler.getPorts(g, c1);
    // Two corners of c2, added to the points sampled from c1.
    points.add(new Point(100, 60));
    points.add(new Point(120, 80));
    for (int i = 0; i < points.size(); i++) {
      final Point p = (Point) points.get(i);
      final double dx = (p.x - cx) / rx;
      final double dy = (p.y - cy) / ry;
      assertTrue(dx * dx + dy * dy <= 1 + 1e-9, "point " + p + " outside");
    }
    // An ellipse enclosing the content needs more room than the rectangle around it.
    assertTrue(bounds.getWidth() > plain.getWidth() && bounds.getHeight() > plain.getHeight());
  }

  @Test
  void ellipseGrowsToReachAPointOnItsCentreLine() {
    final Ellipse2D.Double ellipse = new Ellipse2D.Double(0, 0, 2, 2);

    // The circle has centre (1, 1) and radius 1. (5, 1) lies 4 to the right on the horizontal
    // centre line, so the radius grows to 4 around the same centre, giving the box (-3, -3, 8, 8).
    new EllipticalGroupBoundsCalculator().includePoint(ellipse, 5, 1);

    assertEquals(new Rectangle2D.Double(-3, -3, 8, 8), ellipse.getBounds2D());
  }
}
