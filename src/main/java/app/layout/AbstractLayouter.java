/*
 * Holds an optional core layouter that a stage hands the layout to. With none set, canLayoutCore
 * answers true and doLayoutCore does nothing, so a stage without a core still does its own work.
 * The core can be replaced at any time through the setter.
 */
package app.layout;

/**
 * Base class of layout stages: a stage does its own work on the graph and runs its core layouter
 * as part of it.
 */
public abstract class AbstractLayouter implements LayoutAlgorithm {
  private Layouter coreLayouter;

  /** Creates a stage without a core layouter. */
  protected AbstractLayouter() {
  }

  /** Creates a stage that runs the core layouter. */
  protected AbstractLayouter(Layouter core) {
    coreLayouter = core;
  }

  /** Returns the core layouter, or null. */
  public Layouter getCoreLayouter() {
    return coreLayouter;
  }

  /** Sets the core layouter. */
  public void setCoreLayouter(Layouter layouter) {
    coreLayouter = layouter;
  }

  /** Tells whether the core layouter can lay out the graph; true without a core layouter. */
  protected boolean canLayoutCore(LayoutGraph graph) {
    return coreLayouter == null || coreLayouter.canLayout(graph);
  }

  /** Runs the core layouter on the graph, if there is one. */
  protected void doLayoutCore(LayoutGraph graph) {
    if (coreLayouter != null) {
      coreLayouter.doLayout(graph);
    }
  }
}
