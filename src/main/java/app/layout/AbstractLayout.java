package app.layout;

import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Base class of layouters that lay out a graph on their own. Before a layout runs, the sizes of
 * the nodes are checked once, by the outermost such layouter of a nested layout.
 */
public abstract class AbstractLayout implements Layouter {
  private final LayoutSettings settings = new LayoutSettings();
  private boolean stageEnabled = true;
  private boolean handlerEnabled = true;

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

  /** Tells whether the layout algorithm can lay out the graph. */
  protected abstract boolean canLayoutCore(LayoutGraph graph);

  /** Runs the layout algorithm on the graph. */
  protected abstract void doLayoutCore(LayoutGraph graph);

  /** Tells whether the graph has valid node sizes and the layout algorithm can lay it out. */
  public boolean canLayout(LayoutGraph graph) {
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
    if (stageEnabled) {
      doLayoutCore(graph);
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
      if (!(w > 0 && h > 0)) {
        throw new IllegalArgumentException("Node " + n + " has an invalid size " + w + " x " + h
            + " for " + layout.getClass().getName());
      }
    }
  }
}
