/*
 * Holds a single static counter shared by every caller; not instantiable.
 */
package app.graph;

/**
 * Counts graph operations for statistics.
 */
public final class GraphCounter {
  /** The number of operations counted so far. */
  public static int count;

  private GraphCounter() {
  }
}
