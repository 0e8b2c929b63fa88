package app.layout.compact;

import app.layout.NodeLayout;
import layout.grouping.BoundsProvider;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeList;

import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

/**
 * Bounds provider that also takes the node's own layout into account for
 * nodes marked in a filter data map.
 */
public final class ConditionalBoundsProvider implements BoundsProvider {
	/**
	 * Set by one constructor, or looked up again on each call when filterKey is given.
	 */
	private DataMap filter = null;
	private Object filterKey = null;
	private final BoundsProvider delegate;

	/**
	 * Creates a bounds provider for the specified filter data map key.
	 * @param delegate the contained bounds provider to use
	 * @param filterKey the key of the filter data map that differentiates between items
	 */
	public ConditionalBoundsProvider(final BoundsProvider delegate,
			final Object filterKey) {
		this.filterKey = filterKey;
		this.delegate = delegate;
	}

	/**
	 * Creates a bounds provider for the specified filter data map.
	 * @param delegate the contained bounds provider to use
	 * @param f1 the filter data map that differentiates between items
	 */
	public ConditionalBoundsProvider(final BoundsProvider delegate,
	    final DataMap f1) {
		this.filter = f1;
		this.delegate = delegate;
	}

	/**
	 * {@inheritDoc}
	 */
  public Rectangle2D boundsOf(final LayoutGraph graph, final Node v, final NodeList childNodes) {
  	if (filterKey != null) {
	    // With a key, the map is looked up per call and replaces any earlier one; a missing map
	    // disables the special handling.
	    this.filter = graph.getDataMap(filterKey);
  	}
    if ((this.filter != null) && this.filter.getBool(v)) {
      // A marked node without children uses its own layout. A zero width or height is replaced by
      // the delegate's size, which is written back into the layout.
      if (childNodes.isEmpty()) {
        final NodeLayout nl = graph.getNodeLayout(v);
        if ((nl.getWidth() == 0) || (nl.getHeight() == 0)) {
          final Rectangle2D clusterBounds = this.delegate.boundsOf(graph, v, childNodes);
          nl.setSize(clusterBounds.getWidth(), clusterBounds.getHeight());
        }
        return new Rectangle2D.Double(nl.getX(), nl.getY(), nl.getWidth(),
          nl.getHeight());
      } else {
        final Rectangle2D initialBounds = this.delegate.boundsOf(graph, v, childNodes);
        final NodeLayout nl = graph.getNodeLayout(v);
        // Otherwise returns the union of the delegate bounds and the node's own layout, modifying
        // the delegate's rectangle. For example, [0,0,10,10] with a node at (5,5) of size 10 gives
        // [0,0,15,15].
        final double minX = Math.min(initialBounds.getX(), nl.getX());
        final double minY = Math.min(initialBounds.getY(), nl.getY());
        initialBounds.setFrame(minX, minY,
          Math.max(initialBounds.getMaxX(), nl.getX() + nl.getWidth()) - minX,
          Math.max(initialBounds.getMaxY(), nl.getY() + nl.getHeight()) - minY);
        return initialBounds;
      }
    } else {
      return this.delegate.boundsOf(graph, v, childNodes);
    }
  }
}
