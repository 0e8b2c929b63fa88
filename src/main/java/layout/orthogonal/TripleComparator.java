/*
 * Orders SortKey objects lexicographically by first(), then second(), then third(), each compared
 * with Comparisons.compare.
 */
package layout.orthogonal;

import java.util.Comparator;

import app.util.Comparisons;

class TripleComparator implements Comparator {
  public int compare(final Object arg1, final Object arg2) {
    int res = Comparisons.compare(((SortKey) arg1).first(), ((SortKey) arg2)
        .first());
    if (res != 0) {
      return res;
    }
    // Reached only on equal first values; e.g. keys (1,2,x) precede (1,3,y).
    res = Comparisons.compare(((SortKey) arg1).second(), ((SortKey) arg2)
        .second());
    if (res != 0) {
      return res;
    }
    return Comparisons.compare(((SortKey) arg1).third(), ((SortKey) arg2)
        .third());
  }
}
