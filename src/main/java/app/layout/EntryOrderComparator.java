/*
 * Compares two counters by reading each one's candidate through EntryCounter.edgeOf and passing
 * the two costs to Comparisons.compare. It holds no state.
 */
package app.layout;

import app.util.Comparisons;

import java.util.Comparator;

/**
 * Priority order of {@link EntryCounter}s: the candidate with the lower cost comes first.
 */
final class EntryOrderComparator implements Comparator {

  EntryOrderComparator(AccessTag tag) {
  }

  public int compare(Object o1, Object o2) {
    return Comparisons.compare(EntryCounter.edgeOf((EntryCounter) o1).getCost(),
        EntryCounter.edgeOf((EntryCounter) o2).getCost());
  }
}
