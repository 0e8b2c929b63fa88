/*
 * Finds a graph's handler among its data providers under a private key, asking that provider with
 * the graph as the key. A graph without one gets a fresh handler that nothing else sees.
 */
package app.util;

import app.graph.DataHolder;
import app.graph.DataMap;

/**
 * The abort handler of a layout run. A run is cancelled by interrupting the thread that runs it;
 * the layouters ask their graph's handler at safe points and stop there. A handler bound to a graph
 * as a data provider (see {@link #initialize}) is shared by every layouter on that graph; asking a
 * graph without one leaves it as it is.
 */
public final class LayoutMetrics {
  private static final Object KEY = "LayoutMetrics.KEY";

  private boolean cancelled;

  private LayoutMetrics() {
  }

  /** Returns the handler bound to the graph, or a new one, which is not bound, if it has none. */
  public static LayoutMetrics forGraph(DataHolder graph) {
    final DataMap bound = graph.getDataMap(KEY);
    // The instanceof check also turns down a provider under the key that holds something else; the
    // caller then gets a new handler that is not shared.
    if (bound != null && bound.get(graph) instanceof LayoutMetrics) {
      return (LayoutMetrics) bound.get(graph);
    }
    return new LayoutMetrics();
  }

  /** Binds the handler of the first graph to the second, which is derived from it. */
  public static void initialize(DataHolder from, DataHolder to) {
    // If from has no handler, a new one is made and bound only to to, so from keeps answering with
    // fresh handlers.
    to.addDataProvider(KEY, IntegerUtil.wrap(forGraph(from)));
  }

  /** Tells whether the run is cancelled; once seen, a cancel stays until {@link #reset()}. */
  public boolean isCancelled() {
    if (Thread.currentThread().isInterrupted()) {
      // isInterrupted leaves the thread's flag set, and the cancelled field keeps the result even
      // if the flag is cleared later.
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
