/*
 * Orders nodes ascending by the float stored at each node's index in the given array.
 */
package app.layout.layered;

import java.util.Comparator;

final class FloatValueComparator implements Comparator
{
  final float[] values;

  FloatValueComparator(final float[] values)
  {
    this.values = values;
  }

  /*
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(final Object a, final Object b)
  {
    final app.graph.Node v1 = (app.graph.Node) a;
    final app.graph.Node v2 = (app.graph.Node) b;
    // Each node's index must lie within the array; equal values compare as 0.
    return app.util.Comparisons.compare(values[v1.index()], values[v2.index()]);
  }
}
