/*
 * Keeps one hit counter per instance, which the static rankHits accessor hands out.
 */
package genealogy.copy;

import java.util.HashMap;
import java.util.Map;

/**
 * The owner of a {@link RankComparator}: it counts the rank hits that the comparator sorts by.
 */
final class PendingEdges {
  private final Hits rankHits = new Hits();

  static Hits rankHits(PendingEdges pendingEdges) {
    return pendingEdges.rankHits;
  }

  /** Counts how often each object was hit. */
  static final class Hits {
    private final Map counts = new HashMap();

    /** Returns how often the object was hit. */
    int count(Object object) {
      // An object with no entry reads as 0, so an object never counted sorts as never hit.
      final Integer count = (Integer) counts.get(object);
      return count == null ? 0 : count;
    }
  }
}
