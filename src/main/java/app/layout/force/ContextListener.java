/*
 * Runs the before and after hooks of a stage at the points where a graph handler is prepared and
 * finished, by forwarding prepare and finish to them.
 */
package app.layout.force;

import app.layout.LayoutGraph;

/**
 * A graph handler under the names of a stage that changes the graph around a run: it is called
 * before the layout data of the graph is created and after the result is written back.
 */
public interface ContextListener extends GraphHandler {
  void beforeLayout(LayoutGraph graph);

  void afterLayout(LayoutGraph graph);

  default void prepare(LayoutGraph graph) {
    beforeLayout(graph);
  }

  default void finish(LayoutGraph graph) {
    afterLayout(graph);
  }
}
