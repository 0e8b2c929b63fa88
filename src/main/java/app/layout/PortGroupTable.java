/*
 * Keeps a node's port candidates with their capacities, and rates an entry in two ways: a score
 * that prefers cheaper candidates wherever they lie, and a cost that adds, for fixed candidates
 * only, the distance to a requested offset.
 */
package app.layout;

import app.graph.Edge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The port candidates of a node, each with the number of edge ends it can take. Tables are
 * registered per node under {@link #PORT_GROUP_KEY}.
 */
public class PortGroupTable {
  /** Key of the data provider that gives each node its table. */
  public static final Object PORT_GROUP_KEY = "PortGroupTable.PORT_GROUP_KEY";

  /** Orders table entries by the cost of their candidates, cheapest first. */
  static final Comparator candidateComparator = new ExtentComparator();

  /**
   * Entries stay in insertion order, and add never merges them, so a candidate added twice gives
   * two entries.
   */
  private final List entries = new ArrayList();

  /** Adds the candidate, which can take the given number of edge ends. */
  public void add(PortCandidate candidate, int connections) {
    entries.add(new PortCandidateEntry(candidate, connections));
  }

  /** Returns the entries ({@link EdgePath}s) in the order they were added. */
  public Iterator iterator() {
    return entries.iterator();
  }

  /** Rates the entry for the end of the edge; the higher, the better: cheaper candidates win. */
  double calc(PortCandidateEntry entry, Edge edge, boolean source) {
    // The cost is negated so that a higher score means a cheaper candidate: cost 3 scores -3 and
    // beats cost 5, which scores -5.
    return -entry.candidate.getCost();
  }

  /**
   * Returns the cost of connecting the end of the edge at the offset (x, y) with the entry: the
   * cost of its candidate plus, for a fixed candidate, its distance from the offset.
   */
  double calc(PortCandidateEntry entry, Edge edge, boolean source, double x, double y) {
    final PortCandidate c = entry.candidate;
    // Example: a fixed candidate at (4, 0) with cost 1 and offset (1, 4) costs 1 + 5 = 6. A free
    // candidate costs only its own cost.
    return c.getCost() + (c.isFixed() ? Math.hypot(c.getDx() - x, c.getDy() - y) : 0);
  }
}
