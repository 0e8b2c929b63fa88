package genealogy.copy;

import app.util.Comparisons;

import java.util.Comparator;

/**
 * Comparator that sorts by decreasing rank hits.
 */
class RankComparator implements Comparator {

	/** The owning instance providing the rank hits. */
	private final PendingEdges pendingEdges;
	
	/**
	 * Creates a new <code>RankComparator</code> instance.
	 */
	RankComparator(PendingEdges pendingEdges) {
		this.pendingEdges = pendingEdges;
	}
	/**
	 * Compares the rank hits of a2 and a1.
	 */
	public int compare(Object a1, Object a2) {
		int h1 = PendingEdges.rankHits(pendingEdges).count(a1);
		int h2 = PendingEdges.rankHits(pendingEdges).count(a2);
		// h2 comes first, so higher hit counts sort first; equal counts compare as equal.
		return Comparisons.compare(h2, h1);
	}
}
