package app.layout.layered;

import java.util.Comparator;

/**
 * Compares SyntheticTags by their keys in descending order.
 */
class ReverseKeyComparator implements Comparator
{
  private final SortContext owner;

  ReverseKeyComparator(final SortContext owner)
  {
    this.owner = owner;
  }

  /*
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(final Object o1, final Object o2)
  {
    // Both arguments must be SyntheticTags; keys 3 and 7 sort as 7, then 3.
    final SyntheticTag t1 = (SyntheticTag) o1;
    final SyntheticTag t2 = (SyntheticTag) o2;
    return app.util.Comparisons.compare(t2.getKey(), t1.getKey()); // reversed by swapping params
  }
}
