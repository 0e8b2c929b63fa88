package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.JComponent;

/**
 * The view canvas: a Swing component that shows a {@link Graph} through its realizers. The zoom is
 * the number of pixels per world unit. The view keeps the world point shown at its top-left corner
 * when it is resized; {@link #getCenter()} is the world point in its middle for the current size.
 * The graph is painted over the background colour (white unless set), realizer by realizer through
 * the view's {@link RealizerPainter}, which hands each back to {@link #paintEdge} and
 * {@link #paintNode}. Nodes are painted over the edges, in the order of their realizers (see
 * {@link RealizedNode#getOrder()}). Drawables are painted on top of the graph, in the order they
 * were added.
 */
public class GraphView extends JComponent {
  private Graph graph;
  private double zoom = 1;
  /** The world point shown at the top-left corner. */
  private double leftX;
  private double topY;
  /** The registrations of drawables, in painting order. */
  private final List drawables = new ArrayList();
  /** Counts the calls of render; a registration painted in the current call holds its number. */
  private int pass;
  /** Whether render is painting the drawables; what they add or remove then shows in that pass. */
  private boolean paintingDrawables;
  private final NodeSorter nodeSorter = new NodeSorter();
  private final RealizerPainter realizerPainter = new ViewDelegate(this, null);

  /** One addition of a drawable: the pass in which it was last painted. */
  private static final class Registration {
    final PathIterator2 drawable;
    int pass;

    Registration(PathIterator2 drawable) {
      this.drawable = drawable;
    }
  }

  /** Creates a view that shows an empty graph. A click on the view gives it the keyboard focus. */
  public GraphView() {
    setGraph(new Graph());
    setFocusable(true);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        requestFocusInWindow();
      }
    });
  }

  /** Returns the graph this view shows. */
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

  /** Sets the zoom, a value greater than 0; the center stays. */
  public void setZoom(double zoom) {
    final Point2D center = getCenter();
    this.zoom = zoom;
    setCenter(center.getX(), center.getY());
  }

  /** Returns the world point shown in the middle of the canvas. */
  public Point2D getCenter() {
    return new Point2D.Double(leftX + getWidth() * 0.5 / zoom, topY + getHeight() * 0.5 / zoom);
  }

  /** Sets the world point shown in the middle of the canvas at its current size. */
  public void setCenter(double x, double y) {
    leftX = x - getWidth() * 0.5 / zoom;
    topY = y - getHeight() * 0.5 / zoom;
  }

  /** Returns the world x coordinate shown at the view x coordinate. */
  public double toWorldX(int viewX) {
    return leftX + viewX / zoom;
  }

  /** Returns the world y coordinate shown at the view y coordinate. */
  public double toWorldY(int viewY) {
    return topY + viewY / zoom;
  }

  /**
   * Shows the current zoom, center and graph: fires a property change "View", which an
   * {@link OverviewPanel} follows, and repaints the canvas.
   */
  public void updateView() {
    firePropertyChange("View", false, true);
    repaint();
  }

  /** Returns the component the graph is painted on: this view itself. */
  public JComponent getCanvasComponent() {
    return this;
  }

  /**
   * Adds a drawable; it is painted after those added before it. The view repaints unless a drawable
   * adds it while the view paints (render paints it in that pass).
   */
  public void addDrawable(PathIterator2 d) {
    drawables.add(new Registration(d));
    repaintOutsideDrawables();
  }

  /** Removes the first registration of the drawable; repaints as {@link #addDrawable} does. */
  public void removeDrawable(PathIterator2 d) {
    for (int i = 0; i < drawables.size(); i++) {
      if (((Registration) drawables.get(i)).drawable.equals(d)) {
        drawables.remove(i);
        break;
      }
    }
    repaintOutsideDrawables();
  }

  /**
   * Repaints unless a drawable is painting, so that a drawable that registers itself again while it
   * paints does not repaint the view without end.
   */
  private void repaintOutsideDrawables() {
    if (!paintingDrawables) {
      repaint();
    }
  }

  /** Returns the drawables of this view in painting order. */
  public Collection getDrawables() {
    final List result = new ArrayList(drawables.size());
    for (Object r : drawables) {
      result.add(((Registration) r).drawable);
    }
    return result;
  }

  /**
   * Paints the background, the graph and then the drawables at the current zoom and center, for the
   * current size of the view. Drawables start with the foreground colour (black unless set) and the
   * default stroke. They may add or remove drawables while they paint: one added during the pass is
   * painted in it after those before it, one removed before its turn is not.
   */
  public void render(Graphics2D g) {
    final Graphics2D gw = (Graphics2D) g.create();
    gw.setColor(isBackgroundSet() ? getBackground() : Color.white);
    gw.fillRect(0, 0, getWidth(), getHeight());
    gw.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    gw.scale(zoom, zoom);
    gw.translate(-leftX, -topY);
    if (graph != null) {
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        realizerPainter.paint(gw, graph.getEdgeRealizer((Edge) ec.current()));
      }
      for (Object r : nodeSorter.sort(graph)) {
        realizerPainter.paint(gw, (RealizedNode) r);
      }
    }
    pass++;
    paintingDrawables = true;
    try {
      for (Registration r = nextToPaint(); r != null; r = nextToPaint()) {
        r.pass = pass;
        gw.setColor(isForegroundSet() ? getForeground() : Color.black);
        gw.setStroke(Strokes.defaultStroke);
        r.drawable.paint(gw);
      }
    } finally {
      paintingDrawables = false;
    }
    gw.dispose();
  }

  /** Returns the first registration not yet painted in the current pass, or null. */
  private Registration nextToPaint() {
    for (int i = 0; i < drawables.size(); i++) {
      final Registration r = (Registration) drawables.get(i);
      if (r.pass != pass) {
        return r;
      }
    }
    return null;
  }

  /**
   * Paints a visible edge along its path (see {@link EdgeRealizer#getPath()}), in its line color,
   * with the highlight stroke when it is selected and the default stroke otherwise; a line color of
   * null paints nothing.
   */
  public void paintEdge(Graphics2D g, EdgeRealizer er) {
    if (er.isVisible() && er.getLineColor() != null) {
      final Path2D.Double line = new Path2D.Double();
      Geometry.visitLines(er, segment -> {
        if (line.getCurrentPoint() == null) {
          line.moveTo(segment.getX1(), segment.getY1());
        }
        line.lineTo(segment.getX2(), segment.getY2());
      });
      g.setColor(er.getLineColor());
      g.setStroke(er.isSelected() ? Strokes.highlightStroke : Strokes.defaultStroke);
      g.draw(line);
    }
  }

  /** Paints the node with the node painter of its realizer. */
  public void paintNode(Graphics2D g, RealizedNode r) {
    r.getNodePainter().paint(r, g);
  }

  /** Paints the view through {@link #render(Graphics2D)}. */
  protected void paintComponent(Graphics g) {
    render((Graphics2D) g);
  }
}
