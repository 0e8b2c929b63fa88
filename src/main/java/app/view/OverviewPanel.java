/*
 * Paints a scaled copy of the view's graph through a second GraphView and frames the part the view
 * shows. The panel repaints on every property change and resize of the view. panTo moves the
 * view's center, at once or with a Swing timer, and repaints both the view and the panel at each
 * step. Each paint rebuilds the fit from the graph's bounding box.
 */
package app.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small overview of a view: it shows the view's whole graph scaled to fit and marks the part
 * that the view shows. With its client property "Overview.AllowKeyboardNavigation" set to TRUE,
 * the keys zoom and pan the view.
 */
public class OverviewPanel extends JComponent {
  final GraphView view;
  /**
   * Reused on every paint: it is given the graph, size, zoom and center and then renders.
   */
  private final GraphView painter = new GraphView();
  /**
   * The pan in progress, kept so that a new pan can stop it.
   */
  private Timer panTimer;

  /**
   * Creates the overview of the view. It repaints whenever the view fires a property change (as
   * {@link GraphView#updateView()} and {@link GraphView#setGraph(Graph)} do) or is resized.
   */
  public OverviewPanel(GraphView view) {
    this.view = view;
    // Without focus the panel receives no key events for the key handler.
    setFocusable(true);
    addKeyListener(new OverviewKeyHandler(this));
    view.addPropertyChangeListener(e -> repaint());
    view.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        repaint();
      }
    });
  }

  /**
   * Moves the view's center to the world point (x, y), step by step over the given number of
   * seconds; at 0 seconds or less it moves there at once. A new pan replaces one still running.
   */
  void panTo(final double x, final double y, double seconds) {
    // Stops a running pan so two timers never move the center at once.
    if (panTimer != null) {
      panTimer.stop();
      panTimer = null;
    }
    if (seconds <= 0) {
      view.setCenter(x, y);
      view.updateView();
      repaint();
      return;
    }
    // The start is taken once; each tick interpolates from here to (x, y) by elapsed time, not by
    // the number of ticks.
    final Point2D start = view.getCenter();
    final long begin = System.currentTimeMillis();
    final double millis = seconds * 1000;
    // Fires about every 20 ms on the Swing event thread.
    final Timer timer = new Timer(20, null);
    timer.addActionListener(e -> {
      // Elapsed fraction clamped to 1: over 2 seconds, after 500 ms t is 0.25 and the center is a
      // quarter of the way.
      final double t = Math.min(1, (System.currentTimeMillis() - begin) / millis);
      view.setCenter(start.getX() + (x - start.getX()) * t, start.getY() + (y - start.getY()) * t);
      view.updateView();
      repaint();
      // The last tick sets the center exactly to (x, y) because t is clamped to 1.
      if (t >= 1) {
        timer.stop();
      }
    });
    panTimer = timer;
    timer.start();
  }

  /**
   * Paints the graph of the view scaled to fit its bounding box, nodes and bends, and a frame
   * around the part the view shows.
   */
  protected void paintComponent(Graphics g) {
    final Graph graph = view.getModel();
    // With no nodes there is nothing to fit; a zero-sized panel would give a zoom of 0.
    if (graph == null || graph.nodeCount() == 0 || getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    final Rectangle2D bounds = graph.getBoundingBox();
    // Fits the graph in both directions: a 200 by 100 panel and a 400 by 100 box give min(0.5, 1)
    // = 0.5. The max with 1 keeps a flat or empty box from dividing by zero.
    final double zoom = Math.min(getWidth() / Math.max(bounds.getWidth(), 1), getHeight() / Math.max(bounds.getHeight(), 1));
    painter.setGraph(graph);
    painter.setSize(getWidth(), getHeight());
    painter.setZoom(zoom);
    painter.setCenter(bounds.getCenterX(), bounds.getCenterY());
    // A copy of the graphics, so the transforms below do not reach the caller; it is disposed at
    // the end.
    final Graphics2D g2 = (Graphics2D) g.create();
    painter.render(g2);
    graph.removeView(painter);
    final Point2D c = view.getCenter();
    // The view's visible world size: 800 pixels wide at zoom 2 is 400 world units.
    final double w = view.getWidth() / view.getZoom();
    final double h = view.getHeight() / view.getZoom();
    // Puts the box's center at the panel's middle at the fit zoom, the same center and zoom given
    // to the painter, so the frame is drawn in world coordinates.
    g2.translate(getWidth() * 0.5, getHeight() * 0.5);
    g2.scale(zoom, zoom);
    g2.translate(-bounds.getCenterX(), -bounds.getCenterY());
    g2.setColor(Color.red);
    g2.draw(new Rectangle2D.Double(c.getX() - w / 2, c.getY() - h / 2, w, h));
    g2.dispose();
  }
}
