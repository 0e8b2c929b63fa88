package app.layout.layered;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator that compares the Comparable values a map stores for the
 * compared keys.
 */
class MapValueComparator implements Comparator
{
  private final Map descriptorMap;
  private final Descriptors owner;

  /**
   * creates a new MapValueComparator that looks up the compared keys
   * in the given map.
   * 
   * @param m the map from keys to Comparable values.
   */
  MapValueComparator(final Descriptors owner, final Map m)
  {
    this.owner = owner;
    descriptorMap = m;
  }

  /**
   * Maps the keys to Comparables via the map passed to the constructor
   * and compares the Comparable values.
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(final Object o1, final Object o2)
  {
    // Every compared key must map to a Comparable of a mutually comparable type; a key without an
    // entry gives null, and a null c1 throws NullPointerException.
    final Comparable c1 = (Comparable) descriptorMap.get(o1);
    final Comparable c2 = (Comparable) descriptorMap.get(o2);
    return c1.compareTo(c2);
  }
}
