/*
 * Bundles the area and shape constraints of a force layout behind factory methods, and runs one
 * layout under a chosen constraint. doLayout hands the shape to the layouter's PipelineAdapter and
 * lets the subclass add its stages. It then runs the layouter and, in a finally block, takes the
 * stages and the adapter away again, so no restriction stays on the layouter whatever the outcome.
 * targetOf is the shared way to reach the adapter and creates it on first use.
 */
package app.layout.compact;

import app.layout.LayoutGraph;
import app.layout.force.StagedLayouter;

import java.util.List;

/**
 * A restriction of the area or the shape that a force layout may take: a rectangular, circular or
 * elliptical cage, an aspect ratio, or none. A restriction hands its shape to the layouter's
 * {@link PipelineAdapter} and adds the stages that keep the nodes inside it for one run.
 */
public abstract class OutputRestriction {
  /** The restriction that restricts nothing. */
  public static final OutputRestriction NONE = new NoneRestriction();

  /**
   * Package-private, so only classes of this package can define restrictions.
   */
  OutputRestriction() {
  }

  /** Returns a restriction that brings the drawing to the ratio of width to height. */
  public static OutputRestriction createAspectRatioRestriction(double ratio) {
    return new AspectRatioRestriction(ratio);
  }

  /** Returns a restriction that keeps the node centers in the rectangle. */
  public static OutputRestriction createRectangularCageRestriction(double x, double y, double w,
      double h) {
    return new RectangularCageRestriction(x, y, w, h);
  }

  /** Returns a restriction that keeps the node boxes in the circle around (x, y). */
  public static OutputRestriction createCircularCageRestriction(double x, double y, double radius) {
    return new CircularCageRestriction(x, radius, y);
  }

  /** Returns a restriction that keeps the node boxes in the ellipse inside the rectangle. */
  public static OutputRestriction createEllipticalCageRestriction(double x, double y, double w,
      double h) {
    return new EllipticalCageRestriction(x, y, w, h);
  }

  /**
   * Lays the graph out with the layouter under this restriction. The stages that the restriction
   * adds are removed and its shape is taken from the layouter again afterwards, also when the run
   * fails.
   */
  public void doLayout(StagedLayouter layouter, LayoutGraph graph) {
    apply(layouter);
    applyInclusion(layouter, graph);
    try {
      layouter.doLayout(graph);
    } finally {
      applyExclusion(layouter, graph);
      // targetOf finds the adapter among the final stages, so removing it drops the shape handed
      // over before the run. If no adapter is there, targetOf adds one that this same call
      // removes, so no adapter stays behind.
      layouter.removeFinalStage(targetOf(layouter));
    }
  }

  /** Hands the restriction to the layouter's adapter. */
  abstract void apply(StagedLayouter layouter);

  /** Adds the stages of the restriction to the layouter before a run. */
  void applyInclusion(StagedLayouter layouter, LayoutGraph graph) {
  }

  /** Removes the stages that {@link #applyInclusion} added. */
  void applyExclusion(StagedLayouter layouter, LayoutGraph graph) {
  }

  /** Returns the adapter among the layouter's final stages, added there first if it has none. */
  static PipelineAdapter targetOf(StagedLayouter layouter) {
    // The first adapter in the list wins, so a layouter holding two leaves the second untouched.
    final List stages = layouter.getFinalStages();
    for (int i = 0; i < stages.size(); i++) {
      if (stages.get(i) instanceof PipelineAdapter) {
        return (PipelineAdapter) stages.get(i);
      }
    }
    final PipelineAdapter adapter = new PipelineAdapter();
    layouter.addFinalStage(adapter);
    return adapter;
  }
}
