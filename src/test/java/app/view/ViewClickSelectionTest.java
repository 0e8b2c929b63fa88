package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

class ViewClickSelectionTest {
  private static Node node(Graph graph, double x, double y, Color fill) {
    final Node n = graph.createNode();
    graph.getNodeRealizer(n).copyFrom(new Rectangle2D.Double(x, y, 20, 20));
    graph.getNodeRealizer(n).setFillColor(fill);
    return n;
  }

  private static GraphView view(Graph graph) {
    final GraphView view = new GraphView();
    view.setGraph(graph);
    view.setSize(200, 100);
    view.setCenter(60, 10);
    return view;
  }

  private static void click(GraphView view, int x, int y, int count) {
    final MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false, MouseEvent.BUTTON1);
    for (MouseListener l : view.getMouseListeners()) {
      l.mouseClicked(e);
    }
  }

  private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
    final long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    return condition.getAsBoolean();
  }

  @Test
  void singleClickSelectsTheNodeAfterTheDelayAndDoubleClickCancels() throws Exception {
    final Graph graph = new Graph();
    final Node a = node(graph, 0, 0, Color.red);
    final Node b = node(graph, 100, 0, Color.red);
    final GraphView view = view(graph);
    new DelayedClickHandler(view, new SelectionMode(view, 1));
    click(view, 50, 50, 1);
    assertTrue(waitFor(() -> graph.isSelected(a), 3000));
    click(view, 150, 50, 1);
    click(view, 150, 50, 2);
    assertFalse(waitFor(() -> graph.isSelected(b), 800));
    assertTrue(graph.isSelected(a));
  }

  @Test
  void edgeModeSelectsTheClickedEdgeAndIgnoresMisses() throws Exception {
    final Graph graph = new Graph();
    final Edge e = graph.createEdge(node(graph, 0, 0, Color.red), node(graph, 100, 0, Color.red));
    final GraphView view = view(graph);
    new DelayedClickHandler(view, new SelectionMode(view, 2));
    click(view, 100, 51, 1);
    assertTrue(waitFor(() -> graph.getEdgeRealizer(e).isSelected(), 3000));
    click(view, 100, 90, 1);
    Thread.sleep(800);
    assertTrue(graph.getEdgeRealizer(e).isSelected());
  }

  @Test
  void nodesOfHigherOrderArePaintedAndHitOnTop() {
    final Graph graph = new Graph();
    final Node a = node(graph, 0, 0, Color.red);
    final Node b = node(graph, 0, 0, Color.blue);
    final GraphView view = view(graph);
    graph.getNodeRealizer(a).setOrder(1);
    final BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = img.createGraphics();
    view.render(g);
    assertEquals(0xff0000, img.getRGB(50, 50) & 0xffffff);
    assertSame(a, new HitInfo(view, 10, 10).getNode());
    graph.getNodeRealizer(a).setOrder(0);
    view.render(g);
    g.dispose();
    assertEquals(0x0000ff, img.getRGB(50, 50) & 0xffffff);
    assertSame(b, new HitInfo(view, 10, 10).getNode());
  }
}
