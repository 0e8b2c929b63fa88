/*
 * Compares RankEntry objects by their rank fields alone, leaving the ordering to
 * Comparisons.compare; any other argument type fails the cast.
 */
package app.layout;

import app.util.Comparisons;

import java.util.Comparator;

/**
 * Compares rank entries by rank.
 */
class RankComparator implements Comparator {
  private final RankSorter owner;

  RankComparator(RankSorter owner) {
    this.owner = owner;
  }

  public int compare(Object object1, Object object2) {
    final RankEntry t1 = (RankEntry) object1;
    final RankEntry t2 = (RankEntry) object2;
    return Comparisons.compare(t1.rank, t2.rank);
  }
}
