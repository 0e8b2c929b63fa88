/*
 * Compares SearchEntry objects by depth with the arguments swapped, giving the reverse of the
 * order Comparisons.compare defines.
 */
package app.layout;

import app.util.Comparisons;

import java.util.Comparator;

/**
 * Orders search entries by descending depth.
 */
class YPositionComparator implements Comparator {

  private final PositionSorter owner;

  YPositionComparator(PositionSorter owner) {
    this.owner = owner;
  }

  public int compare(Object object1, Object object2) {
    final SearchEntry entry1 = (SearchEntry) object1;
    final SearchEntry entry2 = (SearchEntry) object2;
    // Passing entry2 first is what reverses the order; swapping the arguments back would flip the
    // sort.
    return Comparisons.compare(entry2.depth, entry1.depth);
  }

}
