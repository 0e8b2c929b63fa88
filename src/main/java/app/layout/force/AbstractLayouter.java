package app.layout.force;

import app.layout.LayoutGraph;

/**
 * Common base for helpers that work on a layout graph
 * on behalf of a force layouter.
 * 
 * @see ForceLayouter
 * 
 */
public abstract class AbstractLayouter {
  protected ForceLayouter layouter;
  protected LayoutGraph graph;

  protected AbstractLayouter(ForceLayouter layouter2,
      LayoutGraph layoutGraph)
  {
    // The graph is checked first, so when both are null the message names the graph.
    if (layoutGraph == null) {
      throw new IllegalArgumentException(
        "LayoutGraph must not be null");
    }
    try {
      if (layouter2 == null) {
        throw new IllegalArgumentException(
          "Layouter must not be null");
      }
    } catch (IllegalArgumentException x) {
      throw x;
    }
    this.layouter = layouter2;
    this.graph = layoutGraph;
  }
}
