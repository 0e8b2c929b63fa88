/*
 * Drives the Swing graph view, its navigator, overview, magnifier and click selection by building
 * small graphs, rendering components into off-screen RGB images and probing single pixels. Mouse
 * and key events are synthetic and go straight to the registered listeners. Because they skip the
 * AWT event queue, listener code runs on the test thread, while timer-driven behaviour such as
 * held buttons, delayed clicks and keyboard scrolling is observed by polling with waitFor. Tests
 * share no state; each builds its own graph and view.
 */
package app.view.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import app.view.DelayedClickHandler;
import app.view.Graph;
import app.view.GraphView;
import app.view.MagnifierMode;
import app.view.OverviewPanel;
import app.view.SelectionMode;
import app.view.ShapeNodeRealizer;
import app.view.ViewNavigator;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import javax.swing.JComponent;
import org.junit.jupiter.api.Test;

/** The Swing view through its public entries only. */
class SwingViewTest {
  /**
   * The pixel checks in this class treat (x, y) as the node's top-left corner, with the box copied
   * into the realizer as its bounds.
   */
  static Node node(Graph g, double x, double y, double w, double h, Color fill) {
    final Node n = g.createNode();
    g.getNodeRealizer(n).copyFrom(new Rectangle2D.Double(x, y, w, h));
    g.getNodeRealizer(n).setFillColor(fill);
    return n;
  }

  static GraphView view(Graph g, int w, int h) {
    // The size is set directly because the view is never shown in a window, and render sizes its
    // image from getWidth and getHeight.
    final GraphView view = new GraphView();
    view.setGraph(g);
    view.setSize(w, h);
    return view;
  }

  static BufferedImage render(JComponent c) {
    final BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = img.createGraphics();
    // A GraphView is drawn through its own render entry; every other component uses plain paint.
    if (c instanceof GraphView) {
      ((GraphView) c).render(g);
    } else {
      c.paint(g);
    }
    g.dispose();
    return img;
  }

  static int rgb(BufferedImage img, int x, int y) {
    // Drops the alpha byte so results compare against plain 0xRRGGBB constants.
    return img.getRGB(x, y) & 0xffffff;
  }

  static void click(GraphView view, int x, int y, int count) {
    // Button-one click at (x, y) with the given click count; a count of 2 marks the second click
    // of a double click.
    final MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false, MouseEvent.BUTTON1);
    // Calls each listener directly, so handlers run synchronously on the test thread.
    for (MouseListener l : view.getMouseListeners()) {
      l.mouseClicked(e);
    }
  }

  static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
    final long end = System.currentTimeMillis() + millis;
    // Polls every 20 ms until the condition holds or the deadline passes.
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    // Checks once more, so a condition that becomes true right at the deadline still counts.
    return condition.getAsBoolean();
  }

  private static void press(JComponent c, int code, boolean pressed) {
    // Key events carry no character, so only listeners that read the key code react.
    final KeyEvent e = new KeyEvent(c, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : c.getKeyListeners()) {
      if (pressed) {
        l.keyPressed(e);
      } else {
        l.keyReleased(e);
      }
    }
  }

  private static void moveMouse(GraphView view, int x, int y) {
    for (MouseMotionListener l : view.getMouseMotionListeners()) {
      l.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    }
  }

  private static JButton button(ViewNavigator nav, String text) {
    for (Component c : nav.getComponents()) {
      if (c instanceof JButton && text.equals(((JButton) c).getText())) {
        return (JButton) c;
      }
    }
    // Fails the test with the missing button label as the message.
    throw new AssertionError(text);
  }

  /** An ellipse at (10,10,40,40), a selected edge at y 30 and an unselected one at y 75. */
  static Graph shapesAndEdges() {
    final Graph g = new Graph();
    final Node a = node(g, 10, 10, 40, 40, Color.red);
    // The ellipse painter leaves the corners of the 40 by 40 box unpainted, which the canvas and
    // click tests probe at (11, 11).
    g.getNodeRealizer(a).setNodePainter(new ShapeNodeRealizer(ShapeNodeRealizer.ELLIPSE));
    // The first edge joins nodes whose centres lie at y 30 and is selected; the second joins
    // centres at y 75 and stays unselected.
    g.getEdgeRealizer(g.createEdge(a, node(g, 150, 10, 40, 40, Color.blue))).setSelected(true);
    g.createEdge(node(g, 10, 60, 40, 30, Color.blue), node(g, 150, 60, 40, 30, Color.blue));
    return g;
  }

  @Test
  void canvasPaintsNodeShapesAndSelectedEdgesOnItsBackground() {
    final GraphView view = view(shapesAndEdges(), 200, 100);
    BufferedImage img = render(view);
    // (100, 50) lies between the node rows and away from both edges.
    assertEquals(0xffffff, rgb(img, 100, 50));
    // (11, 11) is inside the ellipse's bounding box but outside the ellipse itself.
    assertEquals(0xffffff, rgb(img, 11, 11));
    assertEquals(0xff0000, rgb(img, 30, 30));
    // The selected edge is drawn across the gap at y 30, while the unselected one at y 75 is not.
    assertNotEquals(0xffffff, rgb(img, 100, 31));
    assertEquals(0xffffff, rgb(img, 100, 76));
    // The new background shows on the next render.
    view.setBackground(Color.green);
    assertEquals(0x00ff00, rgb(render(view), 100, 50));
  }

  @Test
  void navigatorZoomsWithinLimitsAndScrollsByScreenSteps() throws Exception {
    final GraphView view = view(new Graph(), 200, 100);
    final ViewNavigator nav = new ViewNavigator(view, 0.5, 2, 20, true);
    // Each "+" multiplies the zoom by 1.25, so two clicks give 1.25 times 1.25 = 1.5625.
    button(nav, "+").doClick(0);
    button(nav, "+").doClick(0);
    assertEquals(1.5625, view.getZoom(), 1e-9);
    button(nav, "+").doClick(0);
    button(nav, "+").doClick(0);
    // Two more steps would reach about 2.44, so the zoom stops at the upper limit of 2.
    assertEquals(2, view.getZoom(), 1e-9);
    final double x = view.getCenter().getX();
    // A 20-pixel screen step at zoom 2 moves the centre by 20 / 2 = 10 world units.
    button(nav, ">").doClick(0);
    assertEquals(x + 10, view.getCenter().getX(), 1e-9);
    final JButton up = button(nav, "^");
    // The button is armed and pressed but never released. The centre must drop by more than 15,
    // and one step at zoom 2 is only 10, so the scroll must repeat at least twice.
    up.getModel().setArmed(true);
    up.getModel().setPressed(true);
    final double y = view.getCenter().getY();
    assertTrue(waitFor(() -> view.getCenter().getY() < y - 15, 3000));
    // Releasing the press ends the repeat.
    up.getModel().setPressed(false);
  }

  @Test
  void overviewFollowsTheViewAndItsKeysMoveIt() throws Exception {
    final Graph g = new Graph();
    node(g, 0, 0, 20, 20, Color.red);
    node(g, 180, 80, 20, 20, Color.red);
    final GraphView view = view(g, 200, 100);
    final int[] repaints = new int[1];
    // Counts repaint requests instead of repainting, which shows that the overview reacts to
    // changes in the view.
    final OverviewPanel overview = new OverviewPanel(view) {
      public void repaint(long tm, int x, int y, int w, int h) {
        repaints[0]++;
      }
    };
    overview.setSize(100, 100);
    assertEquals(0xff0000, rgb(render(overview), 50, 25));
    button(new ViewNavigator(view, 0.5, 4, 20, false), "+").doClick(0);
    assertTrue(repaints[0] > 0);
    final BufferedImage img = render(overview);
    assertEquals(0xff0000, rgb(img, 50, 30));
    assertEquals(0xff0000, rgb(img, 10, 50));
    assertNotEquals(0xff0000, rgb(img, 50, 25));

    // Without the client property, this key leaves the zoom at the 1.25 set by the navigator
    // click.
    press(overview, 107, true);
    assertEquals(1.25, view.getZoom(), 1e-9);
    overview.putClientProperty("Overview.AllowKeyboardNavigation", Boolean.TRUE);
    // Once keyboard navigation is allowed, the same key multiplies the zoom by 1.25 again.
    press(overview, 107, true);
    assertEquals(1.5625, view.getZoom(), 1e-9);
    press(overview, 37, true);
    // The move finishes after the key handler returns, so the centre is polled for up to five
    // seconds.
    assertTrue(waitFor(() -> Math.abs(view.getCenter().getX() - 36) < 1e-9, 5000));
  }

  @Test
  void overviewFitsTheBendsOutsideTheNodes() {
    final Graph g = new Graph();
    final Edge e = g.createEdge(node(g, 0, 0, 20, 20, Color.blue), node(g, 80, 0, 20, 20, Color.blue));
    // The bend at y 80 lies well below both nodes, which end at y 20.
    g.getEdgeRealizer(e).getPath().addPoint(50, 80);
    final OverviewPanel overview = new OverviewPanel(view(g, 100, 100));
    overview.setSize(100, 100);
    // nodes and bend span 100 x 80, so the bend lies 10 pixels above the bottom, not below it
    assertNotEquals(0xffffff, rgb(render(overview), 50, 89));
  }

  @Test
  void magnifierShowsTheNodeUnderTheMouseWhileItsKeyIsHeld() {
    final Graph g = new Graph();
    // With no outline the node is pure red, so its magnified extent can be measured by colour
    // alone.
    g.getNodeRealizer(node(g, 95, 95, 10, 10, Color.red)).setLineColor(null);
    final GraphView view = view(g, 200, 200);
    final MagnifierMode mode = new MagnifierMode(view, KeyEvent.VK_M);
    // (108, 100) lies 3 pixels right of the node's right side at 105.
    moveMouse(view, 100, 100);
    assertEquals(0xffffff, rgb(render(view), 108, 100));
    press(view, KeyEvent.VK_M, true);
    // Repeated renders stay magnified, so painting does not toggle the lens.
    for (int i = 0; i < 3; i++) {
      assertEquals(0xff0000, rgb(render(view), 108, 100));
    }
    final int[] buffered = redSpan(render(view));
    // The path without double buffering must match the buffered one within a pixel.
    view.putClientProperty("MagnifierViewMode.noDoubleBuffering", Boolean.TRUE);
    final int[] direct = redSpan(render(view));
    for (int i = 0; i < 4; i++) {
      assertEquals(buffered[i], direct[i], 1);
    }
    // Magnifying the 10-pixel node twofold around the mouse at 100 stretches 95..105 to 90..110,
    // so the last red column is 109.
    assertEquals(90, buffered[0], 1);
    assertEquals(109, buffered[1], 1);
    view.putClientProperty("MagnifierViewMode.noDoubleBuffering", null);
    moveMouse(view, 30, 100);
    final BufferedImage moved = render(view);
    assertEquals(0xffffff, rgb(moved, 30, 100));
    assertEquals(0xffffff, rgb(moved, 100, 100));

    moveMouse(view, 100, 100);
    // Releasing the key hides the lens again.
    press(view, KeyEvent.VK_M, false);
    assertEquals(0xffffff, rgb(render(view), 108, 100));
    // While locked, the lens stays shown even after the key goes up.
    mode.setLocked(true);
    press(view, KeyEvent.VK_M, true);
    press(view, KeyEvent.VK_M, false);
    assertEquals(0xff0000, rgb(render(view), 108, 100));

    // A view without a graph must still render its background while the magnifier key is held.
    final GraphView empty = new GraphView();
    empty.setSize(50, 50);
    new MagnifierMode(empty, KeyEvent.VK_M);
    press(empty, KeyEvent.VK_M, true);
    render(empty);
    assertEquals(0xffffff, rgb(render(empty), 25, 25));
  }

  @Test
  void shownMagnifierIsPaintedWithoutARepaintLoop() {
    final Graph g = new Graph();
    node(g, 95, 95, 10, 10, Color.red);
    final int[] repaints = {0};
    // Counts repaint requests instead of queuing them, so the loop below can replay them.
    final GraphView view = new GraphView() {
      public void repaint(long tm, int x, int y, int width, int height) {
        repaints[0]++;
      }
    };
    view.setGraph(g);
    view.setSize(200, 200);
    new MagnifierMode(view, KeyEvent.VK_M);
    press(view, KeyEvent.VK_M, true);
    moveMouse(view, 100, 100);
    int paints = 0;
    // as Swing's repaint manager does: each pending repaint paints the view once more
    for (; repaints[0] > 0 && paints < 10; paints++) {
      repaints[0] = 0;
      assertEquals(0xff0000, rgb(render(view), 108, 100));
    }
    // Exactly one paint means painting the lens requests no further repaint. The limit of 10 keeps
    // a loop from hanging the test.
    assertEquals(1, paints);
    moveMouse(view, 30, 100);
    // Moving the mouse must request a repaint so the old lens area is redrawn.
    assertTrue(repaints[0] > 0);
    assertEquals(0xffffff, rgb(render(view), 100, 100));
  }

  /** The first and last red column of row 100 and the first and last red row of column 100. */
  private static int[] redSpan(BufferedImage img) {
    // An entry stays -1 when no pixel of that row or column is red.
    final int[] span = {-1, -1, -1, -1};
    // Scans 200 pixels, the size of the magnifier test view.
    for (int i = 0; i < 200; i++) {
      if (rgb(img, i, 100) == 0xff0000) {
        span[0] = span[0] < 0 ? i : span[0];
        span[1] = i;
      }
      if (rgb(img, 100, i) == 0xff0000) {
        span[2] = span[2] < 0 ? i : span[2];
        span[3] = i;
      }
    }
    return span;
  }

  @Test
  void clickSelectsTheNodeInsideItsShapeOrTheEdgeNearTheMouse() throws Exception {
    final Graph g = shapesAndEdges();
    final Node a = g.firstNode();
    final GraphView view = view(g, 200, 100);
    // Clicks act only after a delay, so their results are awaited rather than checked at once.
    new DelayedClickHandler(view, new SelectionMode(view, 1));
    click(view, 11, 11, 1);
    // Waits long enough for a click at the ellipse corner to have acted before checking that
    // nothing got selected.
    Thread.sleep(700);
    assertFalse(g.isSelected(a));
    click(view, 30, 30, 1);
    assertTrue(waitFor(() -> g.isSelected(a), 3000));
    // A single click and then a double click on the blue node leave a's selection unchanged.
    click(view, 170, 30, 1);
    click(view, 170, 30, 2);
    Thread.sleep(700);
    assertTrue(g.isSelected(a));

    final Edge lower = g.getEdgeArray()[1];
    // A second handler, with a mode built with 2, is added on the same view.
    new DelayedClickHandler(view, new SelectionMode(view, 2));
    click(view, 100, 76, 1);
    assertTrue(waitFor(() -> g.isSelected(lower), 3000));
    // Selecting the lower edge clears the earlier selection of the upper edge.
    assertFalse(g.isSelected(g.firstEdge()));
    // Now selected, the lower edge is drawn at y 76, where the canvas test found it blank while
    // unselected.
    assertNotEquals(0xffffff, rgb(render(view), 100, 76));
  }
}
