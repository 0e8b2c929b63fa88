package app.layout.layered;

import java.util.Comparator;

/**
 * Compares objects by the int values that the given map stores for them.
 */
class SourceOrderComparator implements Comparator
{
  private final LayerCompactionStage stage;
  private final app.graph.DataMap sourceOrder;

  SourceOrderComparator(final LayerCompactionStage stage, final app.graph.DataMap sourceOrder)
  {
    this.stage = stage;
    this.sourceOrder = sourceOrder;
  }

  /**
   * @see java.util.Comparator#compare(Object, Object)
   */
  public int compare(final Object o1, final Object o2)
  {
    final app.graph.DataMap desc = sourceOrder;
    // Orders objects by ascending value stored for each in sourceOrder, compared as plain ints via
    // app.util.Comparisons.
    final int ori1 = desc.getInt(o1);
    final int ori2 = desc.getInt(o2);
    return app.util.Comparisons.compare(ori1, ori2);
  }
}
