package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.JComponent;

/**
 * The view canvas: a Swing component that shows a {@link Graph} through its realizers. The world
 * point {@link #getCenter()} lies in the middle of the component, and the zoom is the number of
 * pixels per world unit. The graph is painted realizer by realizer through the view's
 * {@link RealizerPainter}, which hands each back to {@link #paintEdge} and {@link #paintNode}.
 * Nodes are painted over the edges, in the order of their realizers (see
 * {@link RealizedNode#getOrder()}). Drawables are painted on top of the graph, in the order they
 * were added.
 */
public class GraphView extends JComponent {
  private Graph graph;
  private double zoom = 1;
  private double centerX;
  private double centerY;
  private final List drawables = new ArrayList();
  private final A2 nodePainter = new ShapeNodeRealizer();
  private final NodeSorter nodeSorter = new NodeSorter();
  private final RealizerPainter realizerPainter = new ViewDelegate(this, null);

  /** Creates a view that shows no graph yet. */
  public GraphView() {
  }

  /** Returns the graph this view shows, or null. */
  public Graph getModel() {
    return graph;
  }

  /**
   * Shows the graph in this view and registers the view with it. Fires a property change "Graph"
   * whose old value is the graph shown before.
   */
  public void setGraph(Graph g) {
    final Graph old = graph;
    if (old != null && old != g) {
      old.removeView(this);
    }
    graph = g;
    if (g != null) {
      g.addView(this);
    }
    firePropertyChange("Graph", old, g);
    repaint();
  }

  /** Returns the zoom: pixels per world unit. */
  public double getZoom() {
    return zoom;
  }

  /** Sets the zoom, a value greater than 0. */
  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  /** Returns the world point shown in the middle of the canvas. */
  public Point2D getCenter() {
    return new Point2D.Double(centerX, centerY);
  }

  /** Sets the world point shown in the middle of the canvas. */
  public void setCenter(double x, double y) {
    centerX = x;
    centerY = y;
  }

  /** Returns the world x coordinate shown at the view x coordinate. */
  public double toWorldX(int viewX) {
    return centerX + (viewX - getWidth() * 0.5) / zoom;
  }

  /** Returns the world y coordinate shown at the view y coordinate. */
  public double toWorldY(int viewY) {
    return centerY + (viewY - getHeight() * 0.5) / zoom;
  }

  /** Shows the current zoom and center: repaints the canvas. */
  public void updateView() {
    repaint();
  }

  /** Returns the component the graph is painted on: this view itself. */
  public JComponent getCanvasComponent() {
    return this;
  }

  /** Adds a drawable; it is painted after those added before it. */
  public void addDrawable(PathIterator2 d) {
    drawables.add(d);
    repaint();
  }

  /** Removes the first registration of the drawable. */
  public void removeDrawable(PathIterator2 d) {
    drawables.remove(d);
    repaint();
  }

  /** Returns the drawables of this view in painting order. */
  public Collection getDrawables() {
    return new ArrayList(drawables);
  }

  /**
   * Paints the graph and then the drawables at the current zoom and center, for the current size
   * of the view. Drawables may add or remove drawables while they paint.
   */
  public void render(Graphics2D g) {
    final Graphics2D gw = (Graphics2D) g.create();
    gw.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    gw.translate(getWidth() * 0.5, getHeight() * 0.5);
    gw.scale(zoom, zoom);
    gw.translate(-centerX, -centerY);
    if (graph != null) {
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        realizerPainter.paint(gw, graph.getEdgeRealizer((Edge) ec.current()));
      }
      for (Object r : nodeSorter.sort(graph)) {
        realizerPainter.paint(gw, (RealizedNode) r);
      }
    }
    for (Object d : getDrawables()) {
      ((PathIterator2) d).paint(gw);
    }
    gw.dispose();
  }

  /**
   * Paints a visible edge as a line between the centers of its end nodes, in its line color; a
   * line color of null paints nothing.
   */
  public void paintEdge(Graphics2D g, EdgeRealizer er) {
    final Edge e = er.getEdge();
    if (er.isVisible() && er.getLineColor() != null) {
      final RealizedNode s = graph.getNodeRealizer(e.source());
      final RealizedNode t = graph.getNodeRealizer(e.target());
      g.setColor(er.getLineColor());
      g.draw(new Line2D.Double(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2,
          t.getX() + t.getWidth() / 2, t.getY() + t.getHeight() / 2));
    }
  }

  /** Paints the node with the view's node painter, a rectangle {@link ShapeNodeRealizer}. */
  public void paintNode(Graphics2D g, RealizedNode r) {
    nodePainter.paint(r, g);
  }

  /** Paints the view through {@link #render(Graphics2D)}. */
  protected void paintComponent(Graphics g) {
    render((Graphics2D) g);
  }
}
