package app.layout.compact;

import app.layout.NodeLayout;
import layout.grouping.BoundsProvider;
import app.graph.Node;
import app.graph.NodeList;

import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

/**
 * Bounds provider that returns the layout bounds of the node itself.
 */
class NodeBoundsProvider implements BoundsProvider {
	/** A reference to the surrounding Holder instance */
	private final Holder outer;

	/**
	 * Creates a new instance.
	 * @param holder a reference to the surrounding Holder instance
	 */
	NodeBoundsProvider(final Holder holder) {
		this.outer = holder;
	}

	/**
	 * {@inheritDoc}
	 */
	public Rectangle2D boundsOf(final LayoutGraph graph, final Node v,
			final NodeList childNodes) {
		// Ignores childNodes. The result is a new rectangle built from v's own layout, so changing
		// it does not affect the layout.
		final NodeLayout nl = graph.getNodeLayout(v);
		return new Rectangle2D.Double(nl.getX(), nl.getY(), nl.getWidth(),
				nl.getHeight());
	}
}
