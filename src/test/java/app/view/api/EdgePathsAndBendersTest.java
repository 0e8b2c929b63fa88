/*
 * Exercises view behaviour through public entries: bent edges painted into an image and selected
 * by a click, an orthogonal route computed on a layout-graph mapper and written back to the view
 * graph, a bracket painted as a drawable, the colour and stroke each drawable starts with, and how
 * the default, snapping and obstacle-avoiding benders adjust dragged points. Rendering and pixel
 * reads go through the SwingViewTest helpers, and a pixel compared with 0xffffff is expected to be
 * the white background.
 */
package app.view.api;

import static app.view.api.SwingViewTest.click;
import static app.view.api.SwingViewTest.node;
import static app.view.api.SwingViewTest.render;
import static app.view.api.SwingViewTest.rgb;
import static app.view.api.SwingViewTest.view;
import static app.view.api.SwingViewTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Offset;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraphMapper;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import app.view.Bender;
import app.view.BracketShape;
import app.view.DelayedClickHandler;
import app.view.Graph;
import app.view.GraphView;
import app.view.Grid;
import app.view.LayoutCalculator;
import app.view.MovingObjectBender;
import app.view.Obstacle;
import app.view.PathIterator2;
import app.view.RealizedNode;
import app.view.SelectionMode;
import app.view.SnapBender;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import layout.orthogonal.OrthogonalEdgeRouter;
import org.junit.jupiter.api.Test;

/** Edge paths in the view, layouts into a view graph, brackets and benders, through public entries. */
class EdgePathsAndBendersTest {
  /**
   * Flattens a path into its first point, the points at indices 0 to size - 1, and its last point,
   * so two paths compare as whole lists, ends included.
   */
  static List<Point> points(PointSequence path) {
    final List<Point> points = new ArrayList<>();
    points.add(path.first());
    for (int i = 0; i < path.size(); i++) {
      points.add(path.getPoint(i));
    }
    points.add(path.last());
    return points;
  }

  @Test
  void bendsArePaintedAndClickable() throws Exception {
    final Graph g = new Graph();
    final Edge e = g.createEdge(node(g, 0, 0, 20, 20, Color.red), node(g, 100, 0, 20, 20, Color.red));
    g.getEdgeRealizer(e).getPath().addPoint(10, 60);
    g.getEdgeRealizer(e).getPath().addPoint(110, 60);
    final GraphView view = view(g, 200, 100);
    final BufferedImage img = render(view);
    // The three checked pixels lie on the legs through the bends at (10, 60) and (110, 60); (60,
    // 10), between the two nodes, must stay white, so no direct line is drawn.
    assertNotEquals(0xffffff, rgb(img, 10, 40));
    assertNotEquals(0xffffff, rgb(img, 60, 60));
    assertNotEquals(0xffffff, rgb(img, 110, 40));
    assertEquals(0xffffff, rgb(img, 60, 10));
    // Clicking at (60, 61), one pixel off the horizontal leg, must select the edge before the wait
    // limit of 3000 runs out.
    new DelayedClickHandler(view, new SelectionMode(view, 2));
    click(view, 60, 61, 1);
    assertTrue(waitFor(() -> g.isSelected(e), 3000));
  }

  @Test
  void aLayouterRoutesTheEdgesOfAViewGraph() {
    final Graph g = new Graph();
    final Node a = node(g, 0, 0, 10, 10, Color.red);
    node(g, 90, -10, 20, 50, Color.red);
    final Edge ab = g.createEdge(a, node(g, 200, 0, 10, 10, Color.red));
    g.createEdge(a, node(g, 0, 200, 10, 10, Color.red));
    final LayoutGraphMapper mapper = new LayoutGraphMapper(g, g);
    final OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setSpacing(10);
    // The mode is left at 0, so every edge is routed in the mapper, not yet in the view graph.
    router.doLayout(mapper);
    // Moving a's realizer here must not survive applyLayout, which writes each node layout and
    // edge path of the mapper back to the view graph, as the two loops below check.
    g.getNodeRealizer(a).copyFrom(new Rectangle2D.Double(1, 2, 3, 4));
    mapper.applyLayout();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      final NodeLayout l = mapper.getNodeLayout(mapper.getNodeFor(nc.node()));
      final RealizedNode r = g.getNodeRealizer(nc.node());
      assertEquals(new Rectangle2D.Double(l.getX(), l.getY(), l.getWidth(), l.getHeight()), r.getNodeState());
    }
    for (Edge e : g.getEdgeArray()) {
      assertEquals(points(mapper.getEdgeLayout(mapper.getEdgeFor(e))), points(g.getEdgeRealizer(e).getPath()));
    }
    final PointSequence bends = g.getEdgeRealizer(ab).getPath();
    // The obstacle spans y -10..40 and is grown by the spacing of 10 to -20, so ab leaves a
    // upward, runs along y -20 and comes down to b.
    assertEquals(Arrays.asList(new Point(5, -20), new Point(205, -20)), points(bends).subList(1, 3));
    final GraphView view = view(g, 300, 300);
    view.setCenter(100, 100);
    view.updateView();
    // With the zoom at 1 and a 300 by 300 canvas, centering on (100, 100) puts world (-50, -50) at
    // the top-left, so pixel (150, 30) shows world (100, -20) on ab's horizontal leg.
    assertNotEquals(0xffffff, rgb(render(view), 150, 30));
    // The bounding box takes in the route as well as the nodes: x 0..210 up to b's right side, y
    // -20 from the route down to 210 at the bottom of the lower node.
    assertEquals(new Rectangle(0, -20, 210, 230), g.getBoundingBox());
  }

  @Test
  void bracketIsADrawableOfTheView() {
    final BracketShape bracket = new BracketShape((byte) 0, (byte) 1, null, 150, 0, null, 60, 80, 90, 100);
    final Rectangle2D rect = new Rectangle2D.Double(100, 50, 40, 40);
    assertEquals(new Rectangle(62, 30, 108, 90), bracket.createIterator(rect).getBounds());
    final GraphView view = view(new Graph(), 200, 120);
    // As a drawable, the bracket is painted on top of the empty graph; two pixels on it are
    // painted and one beside them stays white.
    view.addDrawable(bracket.createIterator(rect));
    final BufferedImage img = render(view);
    assertNotEquals(0xffffff, rgb(img, 120, 60));
    assertNotEquals(0xffffff, rgb(img, 82, 70));
    assertEquals(0xffffff, rgb(img, 120, 70));
  }

  @Test
  void eachDrawableStartsWithTheForegroundColourAndTheDefaultStroke() {
    // The first drawable leaves red and a 5-wide stroke behind. render resets the colour and
    // stroke before each drawable, so the second sees black and a 1-wide stroke.
    final GraphView view = view(new Graph(), 100, 100);
    final List seen = new ArrayList();
    view.addDrawable(new PathIterator2() {
      public void paint(Graphics2D g) {
        g.setColor(Color.red);
        g.setStroke(new BasicStroke(5));
      }

      public Rectangle getBounds() {
        return new Rectangle();
      }
    });
    view.addDrawable(new PathIterator2() {
      public void paint(Graphics2D g) {
        seen.add(g.getColor());
        seen.add(g.getStroke());
      }

      public Rectangle getBounds() {
        return new Rectangle();
      }
    });
    render(view);
    assertEquals(List.of(Color.black, new BasicStroke(1)), seen);
  }

  /** A point object at (x, y) that collides within the clearance. */
  static Obstacle at(double ox, double oy) {
    // distance is the Euclidean distance to (ox, oy), separation is that distance less the
    // clearance c and never below 0, and offset points from (x, y) to the object.
    return new Obstacle() {
      public double distance(double c, double x, double y) {
        return Point.distance(x, y, ox, oy);
      }

      public double separation(double c, double x, double y) {
        return Math.max(0, distance(c, x, y) - c);
      }

      public Offset offset(double c, double x, double y) {
        return new Offset(ox - x, oy - y);
      }

      public boolean allowsX() {
        return true;
      }

      public boolean allowsY() {
        return true;
      }
    };
  }

  @Test
  void bendersAdjustDraggedPoints() {
    final Point p = new Point(13, 27);
    Point2D.Double t = new Point2D.Double(13, 27);
    // The default bender returns the flags it is given and leaves the target point untouched.
    assertEquals(Bender.ADJUSTED_X, Bender.DEFAULT_BENDER.bendPoint(p, t, Bender.ADJUSTED_X));
    assertEquals(new Point2D.Double(13, 27), t);
    assertFalse(Bender.DEFAULT_BENDER.collidesWith(p, p, Bender.NOT_ADJUSTED));

    final Grid grid = new Grid(10);
    final SnapBender snap = new SnapBender(grid, 2);
    // With a grid of 10, (13, 27) snaps to (10, 30) and both coordinates are reported adjusted.
    assertEquals(Bender.ADJUSTED_BOTH, snap.bendPoint(p, t, Bender.NOT_ADJUSTED));
    assertEquals(new Point2D.Double(10, 30), t);
    // With the grid disabled, the point stays at (13, 27) and the flags passed in come back
    // unchanged.
    grid.setEnabled(false);
    t = new Point2D.Double(13, 27);
    assertEquals(Bender.ADJUSTED_Y, snap.bendPoint(p, t, Bender.ADJUSTED_Y));
    assertEquals(new Point2D.Double(13, 27), t);

    final LayoutCalculator calculator = new LayoutCalculator() {
      public double getScale() {
        return 2;
      }

      public double getClearance() {
        return 1;
      }
    };
    final MovingObjectBender moving =
        new MovingObjectBender(4, calculator, 10, new Point(100, 100), List.of(at(20, 0), at(5, 3)));
    t = new Point2D.Double(103, 101);
    // Both dragged points end with y 103: (103, 101) moves in x and y, (99, 102) only in y, as the
    // returned flags report.
    assertEquals(Bender.ADJUSTED_BOTH, moving.bendPoint(p, t, Bender.NOT_ADJUSTED));
    assertEquals(new Point2D.Double(105, 103), t);
    t = new Point2D.Double(99, 102);
    assertEquals(Bender.ADJUSTED_Y, moving.bendPoint(p, t, Bender.NOT_ADJUSTED));
    assertEquals(new Point2D.Double(99, 103), t);
    assertTrue(moving.collidesWith(p, new Point(105.5, 103), Bender.NOT_ADJUSTED));
    assertFalse(moving.collidesWith(p, new Point(150, 150), Bender.NOT_ADJUSTED));

    final Bender generic = Bender.create(3, null, true, 1.5, "data");
    assertEquals(3, generic.getClearance());
    assertEquals("data", generic.getUserData());
    assertNull(Bender.create(1, null, false, 0).getUserData());
    final List<Bender> benders = new ArrayList<>(List.of(generic, snap, Bender.DEFAULT_BENDER));
    // Benders are comparable; sorting puts them in the order default, snap, generic, whatever
    // order the list starts in.
    Collections.sort(benders);
    assertEquals(List.of(Bender.DEFAULT_BENDER, snap, generic), benders);
  }
}
