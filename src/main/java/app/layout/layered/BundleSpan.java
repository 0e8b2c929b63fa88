/*
 * Kind 11 port item holding a low and a high bound and its edges.
 */
package app.layout.layered;

class BundleSpan extends PortItem
{
  final double low;
  final double high;
  final app.graph.Edge[] edges;

  BundleSpan(final double low, final double high, final app.graph.Edge[] edges, 
             final NodeRecord p)
  {
    // No parent item; the null crossing becomes Crossing.NONE in PortItem.
    super((byte) 11, null, p, null);
    this.edges = edges;
    this.high = high;
    this.low = low;
  }
}
