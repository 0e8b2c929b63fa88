package app.layout.force;

import app.layout.LayoutGraph;

/**
 * Prepares a graph before a staged layouter builds its layout data and restores it after the
 * result is written back.
 */
public interface GraphHandler {
  /** Called before the layout data of the graph is created. */
  void prepare(LayoutGraph graph);

  /** Called after the layout is written back to the graph. */
  void finish(LayoutGraph graph);
}
