package app.layout.compact;

import app.geom.Bounds;
import app.geom.PairAction;
import app.graph.NodeBoolMap;

/**
 * Selects edges for processing.
 */
class SelectionCollector implements PairAction {
	/** The collection of selected edges */
	private final NodeBoolMap edgeSet;
	/** A flag indicating whether the selection has been changed. */
	private boolean changed;

	/**
	 * Creates a new instance.
	 * @param edgeSet the collection that will receive the selected edges
	 */
	SelectionCollector(NodeBoolMap edgeSet) {
		this.edgeSet = edgeSet;
	}

	/**
	 * Determines whether the collection has been changed.
	 * @return true if the collection has been changed, false otherwise
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onPair(final Object o1, final Object o2) {
		final PendingEdge rsh = (PendingEdge) o1;
		final PendingEdge rsi = (PendingEdge) o2;
		// Pairs whose keys do not match are ignored. Otherwise each pending edge of the pair is
		// marked, and once changed is set to true it stays true.
		if (!Bounds.intersects(rsh.getKey(), rsi.getKey())) {
			return;
		}
		if (rsh.isPending()) {
			this.changed = true;
			edgeSet.setBool(rsh.getEdge(), true);
		}
		if (rsi.isPending()) {
			this.changed = true;
			edgeSet.setBool(rsi.getEdge(), true);
		}
	}
}
