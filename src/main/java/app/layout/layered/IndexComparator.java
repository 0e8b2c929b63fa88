/*
 * Orders edges ascending by the value that LayerIndex.indicesOf(owner) holds for each edge's
 * source node.
 */
package app.layout.layered;

import java.util.Comparator;

class IndexComparator implements Comparator
{
  private final LayerIndex owner;

  IndexComparator(final LayerIndex owner)
  {
    this.owner = owner;
  }

  /*
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(final Object a, final Object b)
  {
    final app.graph.Edge n1 = (app.graph.Edge) a;
    final app.graph.Edge n2 = (app.graph.Edge) b;
    // The value is read at the source node's index and cast to int, so edges sharing a source
    // compare as equal.
    return app.util.Comparisons.compare((int) LayerIndex.indicesOf(owner)[n1
        .source().index()], (int) LayerIndex.indicesOf(owner)[n2.source().index()]);
  }
}
