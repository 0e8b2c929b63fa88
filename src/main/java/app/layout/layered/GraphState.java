/*
 * Keeps a fixed grouping switch and a nesting counter: begin() increments it, end() decrements it,
 * and isOpen() is true while more begins than ends have run, so nested layerings stay open until
 * the outermost one ends.
 */
package app.layout.layered;

/**
 * The state of a graph while the layered layouter lays it out, registered for the graph under
 * {@link LayeredLayouter#STATE_DPKEY}: whether grouped graphs are layered level by level, and
 * whether such a grouped layering is under way (from {@link #begin()} to {@link #end()}). While it
 * is, the graph holds edges moved onto group nodes and temporary edges, which keep their
 * direction through each level's layering.
 */
final class GraphState {
  private final boolean groupingEnabled;
  /**
   * A count rather than a flag, so begin() calls nest; for example two begins and one end leave it
   * at 1, and isOpen() stays true.
   */
  private int open;

  GraphState(boolean groupingEnabled) {
    this.groupingEnabled = groupingEnabled;
  }

  /** Tells whether grouped graphs are layered level by level. */
  boolean isGroupingEnabled() {
    return groupingEnabled;
  }

  /** Starts a layering. */
  void begin() {
    open++;
  }

  /** Ends the layering that the last {@link #begin()} started. */
  void end() {
    open--;
  }

  /** Tells whether a layering has begun and not ended. */
  boolean isOpen() {
    return open > 0;
  }
}
