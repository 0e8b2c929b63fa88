package app.layout.layered;

import java.util.Comparator;

/**
 * Comparator that sorts by decreasing priority.
 */
final class PriorityOrderComparator implements Comparator
{
  /**
   * Returns a positive value iff c1 has a smaller priority as c2.
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(final Object o1, final Object o2)
  {
    final Candidate c1 = (Candidate) o1;
    final Candidate c2 = (Candidate) o2;
    // Higher priority sorts first and equal priorities give 0; both arguments must be Candidates
    // with a non-null info.
    if (c1.getPriority() > c2.getPriority()) {
      return -1;
    }
    return c1.getPriority() < c2.getPriority() ? 1 : 0;
  }
}
