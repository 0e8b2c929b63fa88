/*
 * Combines a fixed active flag with a running flag set per pass; isActive() is true only between
 * reset() and finish() of a state constructed active, so queries outside a pass read false.
 */
package app.layout.layered;

/**
 * The incremental state of a graph, registered for the graph itself under
 * {@link LayeredLayouter#INCREMENTAL_STATE_KEY}: while it is active, the layer compaction stage
 * lays out the layers it is given again. A pass of the stage starts with {@link #reset()} and
 * ends with {@link #finish()}.
 */
public final class IncrementalState {
  private final boolean active;
  private boolean running;

  public IncrementalState(boolean active) {
    this.active = active;
  }

  /** Starts a pass. */
  void reset() {
    running = true;
  }

  /** Tells whether the state is active in the pass under way. */
  boolean isActive() {
    return active && running;
  }

  /** Ends the pass. */
  void finish() {
    running = false;
  }
}
