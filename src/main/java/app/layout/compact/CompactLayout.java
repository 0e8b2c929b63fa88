/*
 * Every call builds a fresh FallbackLayout from this layout and the current core layouter and
 * hands the work to it. Changes to the mode, the bounds size or the core therefore apply from the
 * next canLayout or doLayout on.
 */
package app.layout.compact;

import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;

/**
 * Runs its core layouter on a grouped graph in one of its modes (a graph without groups is laid
 * out plainly). In mode 1 the top-level nodes are marked in a node map under {@link #SUBSET_KEY}
 * while the core runs, unless the graph has such a map already, so that a core stage such as
 * {@link FixedNodeFilter} keeps the content of the groups in place. In mode 2 the core lays the
 * graph out without its groups, and each group node is then fitted around its content with the
 * bounds size as margin. Any other mode runs the core plainly.
 */
public class CompactLayout extends AbstractLayouter {
  /** Key of the node map that marks the nodes the core layouter may move. */
  public static final Object SUBSET_KEY = "CompactLayout.SUBSET_KEY";

  /**
   * Both fields keep their default of 0 until a setter runs, since the constructor sets neither.
   */
  private int mode;
  private double boundsSize;

  /** Creates a layout in mode 0 with a bounds size of 0 around the core layouter. */
  public CompactLayout(Layouter core) {
    super(core);
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /** Returns the margin between a group node's box and its content in mode 2. */
  public double getBoundsSize() {
    return boundsSize;
  }

  public void setBoundsSize(double boundsSize) {
    this.boundsSize = boundsSize;
  }

  public boolean canLayout(LayoutGraph graph) {
    // Checking and layout each go through a new wrapper, so no wrapper state carries over between
    // calls.
    return fallback().canLayout(graph);
  }

  public void doLayout(LayoutGraph graph) {
    fallback().doLayout(graph);
  }

  /** Returns the layout that runs the core layouter in the current mode. */
  private FallbackLayout fallback() {
    // Passing this gives the wrapper the layout's settings. The core is copied over on every call,
    // so a later setCoreLayouter is picked up.
    final FallbackLayout layout = new FallbackLayout(this);
    layout.setCoreLayouter(getCoreLayouter());
    return layout;
  }
}
