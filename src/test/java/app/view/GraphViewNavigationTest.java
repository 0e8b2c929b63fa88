package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import org.junit.jupiter.api.Test;

class GraphViewNavigationTest {
  private static Graph oneNode(double x, double y, double size) {
    final Graph graph = new Graph();
    final RealizedNode r = graph.getNodeRealizer(graph.createNode());
    r.copyFrom(new Rectangle2D.Double(x, y, size, size));
    r.setFillColor(Color.red);
    return graph;
  }

  private static BufferedImage render(GraphView view, int times) {
    final BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < times; i++) {
      final Graphics2D g = img.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, img.getWidth(), img.getHeight());
      view.render(g);
      g.dispose();
    }
    return img;
  }

  private static void press(JComponent c, int code, boolean pressed) {
    final KeyEvent e = new KeyEvent(c, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : c.getKeyListeners()) {
      if (pressed) {
        l.keyPressed(e);
      } else {
        l.keyReleased(e);
      }
    }
  }

  @Test
  void canvasShowsItsGraphAtZoomAndCenter() {
    final Graph graph = oneNode(0, 0, 20);
    final app.graph.Node b = graph.createNode();
    graph.getNodeRealizer(b).copyFrom(new Rectangle2D.Double(40, 0, 20, 20));
    graph.getEdgeRealizer(graph.createEdge(graph.nodes().node(), b)).setLineColor(Color.blue);
    final GraphView view = new GraphView();
    final List events = new ArrayList();
    view.addPropertyChangeListener(e -> events.add(e.getOldValue()));
    view.setGraph(graph);
    view.setSize(100, 100);
    view.setZoom(2);
    view.setCenter(10, 10);
    final BufferedImage img = render(view, 1);
    assertEquals(0xff0000, img.getRGB(50, 50) & 0xffffff);
    assertEquals(0xff0000, img.getRGB(33, 33) & 0xffffff);
    assertEquals(0xffffff, img.getRGB(27, 50) & 0xffffff);
    assertEquals(0x0000ff, img.getRGB(80, 50) & 0xffffff);
    view.setGraph(new Graph());
    assertSame(graph, events.get(events.size() - 1));
  }

  @Test
  void navigatorButtonsZoomWithinLimitsAndScroll() {
    final GraphView view = new GraphView();
    final ViewNavigator nav = new ViewNavigator(view, 0.5, 1.5, 20, true);
    final Component[] buttons = nav.getComponents();
    ((JButton) buttons[0]).doClick(0);
    assertEquals(1.25, view.getZoom(), 1e-9);
    ((JButton) buttons[0]).doClick(0);
    assertEquals(1.5, view.getZoom(), 1e-9);
    view.setZoom(2);
    ((JButton) buttons[7]).doClick(0);
    ((JButton) buttons[3]).doClick(0);
    assertEquals(-10, view.getCenter().getX(), 1e-9);
    assertEquals(10, view.getCenter().getY(), 1e-9);
    final JButton up = (JButton) buttons[1];
    final ScrollAction scroll = (ScrollAction) up.getAction();
    up.getModel().setArmed(true);
    up.getModel().setPressed(true);
    assertTrue(scroll.getTimer().isRunning());
    up.getModel().setPressed(false);
    assertFalse(scroll.getTimer().isRunning());
  }

  @Test
  void overviewKeysZoomAndPanTheViewOnlyWhenAllowed() throws Exception {
    final GraphView view = new GraphView();
    view.setGraph(oneNode(0, 0, 20));
    view.setSize(800, 600);
    view.setZoom(2);
    final OverviewPanel overview = new OverviewPanel(view);
    overview.setSize(100, 100);
    final BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = img.createGraphics();
    overview.paint(g);
    g.dispose();
    assertEquals(0xff0000, img.getRGB(90, 10) & 0xffffff);
    press(overview, 107, true);
    assertEquals(2, view.getZoom(), 1e-9);
    overview.putClientProperty("Overview.AllowKeyboardNavigation", Boolean.TRUE);
    press(overview, 107, true);
    assertEquals(2.5, view.getZoom(), 1e-9);
    press(overview, 109, true);
    assertEquals(2, view.getZoom(), 1e-9);
    press(overview, 39, true);
    final long end = System.currentTimeMillis() + 5000;
    while (view.getCenter().getX() < 200 && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertEquals(200, view.getCenter().getX(), 1e-9);
    assertEquals(0, view.getCenter().getY(), 1e-9);
  }

  @Test
  void magnifierShowsWhileItsKeyIsHeldUnlessLocked() {
    final GraphView view = new GraphView();
    view.setGraph(oneNode(-5, -5, 10));
    view.setSize(200, 200);
    final MagnifierMode mode = new MagnifierMode(view, KeyEvent.VK_M);
    for (MouseMotionListener l : view.getMouseMotionListeners()) {
      l.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 100, 100, 0, false));
    }
    assertEquals(0xffffff, render(view, 2).getRGB(108, 100) & 0xffffff);
    press(view, KeyEvent.VK_M, true);
    assertTrue(view.getDrawables().contains(MagnifierMode.getMagnifier(mode)));
    final int listeners = view.getKeyListeners().length;
    assertEquals(0xff0000, render(view, 2).getRGB(108, 100) & 0xffffff);
    press(view, KeyEvent.VK_M, false);
    assertFalse(KeyTriggeredMode.isActive(mode));
    assertTrue(view.getDrawables().isEmpty());
    assertEquals(listeners - 1, view.getKeyListeners().length);

    mode.setLocked(true);
    press(view, KeyEvent.VK_M, true);
    press(view, KeyEvent.VK_M, false);
    assertTrue(KeyTriggeredMode.isActive(mode));
  }
}
