package app.layout.layered;

import java.util.Comparator;

/**
 * Descending order on weights.
 */
class DescendingWeightComparator implements Comparator 
{
  private final app.graph.DataMap priorities;
  
  /**
   * Creates a comperator for the given map.
   * 
   * @param priorities the map to compare.
   */
  DescendingWeightComparator(final app.graph.DataMap priorities)
  {
    this.priorities = priorities;

  }

  /*
   * @see java.util.Comparator#compare(Object, Object)
   */
  public int compare(final Object o1, final Object o2)
  {
    // Negating both values turns ascending into descending order: weights 2 and 5 sort as 5, then
    // 2.
    return app.util.Comparisons.compare(-priorities.getDouble(o1), -priorities.getDouble(o2));
  }
}
