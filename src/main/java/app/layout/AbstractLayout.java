/*
 * Wraps a layout algorithm in two optional steps. With the handler on, canLayout and doLayout go
 * through LayoutGuard; otherwise they call the internal methods directly, with no size check. When
 * node labels are considered, doLayoutInternal grows each node to cover its labels for the time
 * the core runs, then shrinks the nodes back and moves the labels along. Subclasses supply only
 * canLayoutCore and doLayoutCore.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

import java.awt.geom.Rectangle2D;

/**
 * Base class of layouters that lay out a graph on their own. Before a layout runs, the sizes of
 * the nodes are checked once, by the outermost such layouter of a nested layout.
 */
public abstract class AbstractLayout implements Layouter {
  private final LayoutSettings settings = new LayoutSettings();
  private boolean stageEnabled = true;
  private boolean handlerEnabled = true;
  private boolean considerNodeLabels;

  /** Creates a layouter. */
  protected AbstractLayout() {
  }

  /** Returns the settings of this layouter. */
  public Object getSettings() {
    return settings;
  }

  /** Sets whether the layout algorithm runs; when it does not, a layout leaves the graph as is. */
  public void setStageEnabled(boolean enabled) {
    stageEnabled = enabled;
  }

  /** Sets whether the node sizes of a graph are checked before it is laid out. */
  public void setHandlerEnabled(boolean enabled) {
    handlerEnabled = enabled;
  }

  /**
   * Sets whether the labels of a node count as part of the node while the layout algorithm runs,
   * so that the layout leaves room for them; the labels move with their nodes.
   */
  public void setConsiderNodeLabels(boolean consider) {
    considerNodeLabels = consider;
  }

  /** Tells whether the layout algorithm can lay out the graph. */
  protected abstract boolean canLayoutCore(LayoutGraph graph);

  /** Runs the layout algorithm on the graph. */
  protected abstract void doLayoutCore(LayoutGraph graph);

  /** Tells whether the graph has valid node sizes and the layout algorithm can lay it out. */
  public boolean canLayout(LayoutGraph graph) {
    // With the handler off, node sizes are not checked and only the core's own test counts.
    return handlerEnabled ? new LayoutGuard(this).canLayout(graph) : canLayoutInternal(graph);
  }

  /** Checks the node sizes of the graph and lays it out. */
  public void doLayout(LayoutGraph graph) {
    if (handlerEnabled) {
      new LayoutGuard(this).doLayout(graph);
    } else {
      doLayoutInternal(graph);
    }
  }

  /** Tells whether the layout algorithm can lay out the graph, once the node sizes are checked. */
  boolean canLayoutInternal(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /** Lays out the graph, once the node sizes are checked. */
  protected void doLayoutInternal(LayoutGraph graph) {
    // A disabled stage returns without touching the graph.
    if (!stageEnabled) {
      return;
    }
    if (!considerNodeLabels) {
      doLayoutCore(graph);
      return;
    }
    // Saves each node's own box and the union of that box with all its label boxes, then gives the
    // node the union, so the core lays out nodes with room for their labels.
    final Node[] nodes = graph.getNodeArray();
    final Bounds[] own = new Bounds[nodes.length];
    final Rectangle2D[] grown = new Rectangle2D[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      own[i] = graph.nodeBounds(nodes[i]);
      grown[i] = new Rectangle2D.Double(own[i].x, own[i].y, own[i].getWidth(), own[i].getHeight());
      final Layoutable[] labels = graph.getNodePorts(nodes[i]);
      for (int j = 0; j < labels.length; j++) {
        final Bounds b = labels[j].getLabelPosition().getBounds();
        grown[i].add(new Rectangle2D.Double(b.x, b.y, b.getWidth(), b.getHeight()));
      }
      // reshape keeps edge end points at their absolute places while the box grows.
      reshape(graph, nodes[i], grown[i].getX(), grown[i].getY(), grown[i].getWidth(),
          grown[i].getHeight());
    }
    // The finally block restores the node boxes even when the core throws, so the graph never
    // keeps the grown nodes.
    try {
      doLayoutCore(graph);
    } finally {
      for (int i = 0; i < nodes.length; i++) {
        // The shift of the grown box is applied to the node's own box and to its labels, keeping
        // their offsets. Example: own (10, 10, 20, 20) with a label at (10, -5, 20, 10) grows to
        // (10, -5, 20, 35). If the core moves it to (100, 100), then dx = 90 and dy = 105, so the
        // node goes to (100, 115) and the label to (100, 100).
        final double dx = graph.getX(nodes[i]) - grown[i].getX();
        final double dy = graph.getY(nodes[i]) - grown[i].getY();
        reshape(graph, nodes[i], own[i].x + dx, own[i].y + dy, own[i].getWidth(),
            own[i].getHeight());
        final Layoutable[] labels = graph.getNodePorts(nodes[i]);
        for (int j = 0; j < labels.length; j++) {
          labels[j].setLabelPosition(labels[j].getLabelPosition().translate(dx, dy));
        }
      }
    }
  }

  /** Gives the node the box and keeps the absolute end points of its edges where they are. */
  private static void reshape(LayoutGraph graph, Node node, double x, double y, double width,
      double height) {
    // This is how far the center moves. The end points are offsets from the center, so subtracting
    // the move leaves them at the same absolute place.
    final double dx = x + width / 2 - graph.getCenterX(node);
    final double dy = y + height / 2 - graph.getCenterY(node);
    graph.setSize(node, width, height);
    graph.setLocation(node, x, y);
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Point p = graph.getSourcePoint(e);
      graph.setSourcePoint(e, new Point(p.x - dx, p.y - dy));
    }
    for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Point p = graph.getTargetPoint(e);
      graph.setTargetPoint(e, new Point(p.x - dx, p.y - dy));
    }
  }

  /**
   * Throws IllegalArgumentException if a node of the graph has no positive width and height.
   */
  static void checkNodeSizes(AbstractLayout layout, LayoutGraph graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      final double w = graph.getWidth(n);
      final double h = graph.getHeight(n);
      // The negated conjunction also rejects NaN widths or heights, along with zero and negative
      // ones.
      if (!(w > 0 && h > 0)) {
        throw new IllegalArgumentException("Node " + n + " has an invalid size " + w + " x " + h
            + " for " + layout.getClass().getName());
      }
    }
  }
}
