package app.util;

import app.graph.DataHolder;
import app.graph.DataMap;

/**
 * The abort handler of a layout run. A run is cancelled by interrupting the thread that runs it;
 * the layouters ask their graph's handler at safe points and stop there. The handler is bound to
 * the graph as a data provider, so every layouter on that graph sees the same state.
 */
public final class LayoutMetrics {
  /** Key under which a graph's handler is bound. */
  public static final Object KEY = "LayoutMetrics.KEY";

  private boolean cancelled;

  private LayoutMetrics() {
  }

  /** Returns the handler of the graph, and binds a new one to it if it has none. */
  public static LayoutMetrics forGraph(DataHolder graph) {
    final DataMap bound = graph.getDataMap(KEY);
    if (bound != null && bound.get(graph) instanceof LayoutMetrics) {
      return (LayoutMetrics) bound.get(graph);
    }
    final LayoutMetrics metrics = new LayoutMetrics();
    graph.addDataProvider(KEY, IntegerUtil.wrap(metrics));
    return metrics;
  }

  /**
   * Binds the handler of the first graph to the second, which is derived from it; a first graph
   * without a handler is left as it is and the second gets a new one.
   */
  public static void initialize(DataHolder from, DataHolder to) {
    final DataMap bound = from.getDataMap(KEY);
    to.addDataProvider(KEY, bound != null ? bound : IntegerUtil.wrap(new LayoutMetrics()));
  }

  /** Tells whether the run is cancelled; once seen, a cancel stays until {@link #reset()}. */
  public boolean isCancelled() {
    if (Thread.currentThread().isInterrupted()) {
      cancelled = true;
    }
    return cancelled;
  }

  /** Throws if the run is cancelled. */
  public void check() {
    if (isCancelled()) {
      throw new IllegalStateException("layout cancelled");
    }
  }

  /** Forgets a cancel seen before, for a new run. */
  public void reset() {
    cancelled = false;
  }
}
