package app.layout.compact;

import app.util.Mapping;
import app.graph.Edge;
import app.graph.NodeBoolMap;

/**
 * Filter for selecting only those edges whose source node is not yet
 * laid out.
 */
class UnlaidNodesFilter extends Mapping {
	private final Holder outer;
	private final NodeBoolMap laidOutNodes;

	/**
	 * Creates a new instance.
	 * @param outer the surrounding instance
	 * @param laidOutNodes the collection of already layed out nodes
	 */
	UnlaidNodesFilter(final Holder outer, final NodeBoolMap laidOutNodes) {
		this.outer = outer;
		this.laidOutNodes = laidOutNodes;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getBool(final Object Obj) {
		// Non-edge objects always map to false. An edge maps to true while its source is not
		// marked as laid out.
		if (Obj instanceof Edge) {
			final Edge eh = (Edge) Obj;
			return !laidOutNodes.getBool(eh.source());
		}
		return false;
	}
}
