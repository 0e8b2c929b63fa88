/*
 * Pairs an EdgePath with a mutable count that starts at the path's point count. It exposes the
 * path's candidate through edgeOf, so that EntryOrderComparator can rank counters by cost.
 */
package app.layout;

/**
 * The number of edge ends that the candidate of a port group entry may still take.
 */
final class EntryCounter {
  /** Connections left; starts at the capacity of the entry. */
  int remaining;
  private final EdgePath path;

  EntryCounter(EdgePath path, AccessTag tag) {
    this.path = path;
    this.remaining = path.getPointCount();
  }

  /** Returns the candidate that the counter counts for. */
  static PortCandidate edgeOf(EntryCounter counter) {
    return counter.path.getPath();
  }
}
