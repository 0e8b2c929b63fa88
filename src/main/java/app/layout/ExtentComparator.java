package app.layout;

import app.util.Comparisons;

import java.util.Comparator;

/**
 * Compares two port candidate entries by the extent of their paths.
 */
final class ExtentComparator implements Comparator {

  public int compare(Object object1, Object object2) {
  	final PortCandidateEntry pce1 = (PortCandidateEntry) object1;
  	final PortCandidateEntry pce2 = (PortCandidateEntry) object2;
    // Ascending by path extent. Equal extents compare as 0, so their order depends on the sort
    // used by the caller.
    return Comparisons.compare(pce1.getPath().getCost(), pce2.getPath().getCost());
  }

}
