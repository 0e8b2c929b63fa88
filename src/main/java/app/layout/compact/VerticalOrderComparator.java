package app.layout.compact;

import app.util.Comparisons;
import app.util.Ordering;
import app.graph.Node;

import java.awt.Rectangle;
import java.util.Comparator;

/**
 * Comparator that orders nodes by the vertical center of their rectangles.
 * A special and a non-special node whose rectangles overlap horizontally are
 * ordered by their vertical extents. Ties are broken by descending node index.
 */
final class VerticalOrderComparator implements Comparator, Ordering {
	/** The surrounding instance */
	private final Overlapper outer;

	/**
	 * Creates a new comparator.
	 * 
	 * @param instance
	 *          the surrounding instance.
	 */
	VerticalOrderComparator(final Overlapper instance) {
		this.outer = instance;
	}

	/**
	 * {@inheritDoc}
	 */
	public int compare(final Object o1, final Object o2) {
		final Node v1 = (Node) o1;
		final Rectangle r1 = Overlapper.getRectangles(outer)[v1.index()];
		final Node v2 = (Node) o2;
		final Rectangle r2 = Overlapper.getRectangles(outer)[v2.index()];
		final boolean isSpecial = Overlapper.isSpecial(outer, v1);
		// A special/non-special pair that overlaps horizontally is ordered by vertical extent
		// alone, and the center comparison below is skipped.
		if ((isSpecial != Overlapper.isSpecial(outer, v2))
				&& (r1.x <= (r2.x + r2.width)) && ((r1.x + r1.width) >= r2.x)) {
			if (isSpecial) {
				return ((r2.y + r2.height) < r1.y) ? 1 : -1;
			} else {
				return ((r1.y + r1.height) < r2.y) ? -1 : 1;
			}
		}
		final int result = Comparisons.compare(r1.y + r1.height * 0.5, r2.y
				+ r2.height * 0.5);
		if (result != 0) {
			return result;
		}
		// The arguments are swapped here, so equal centers sort by descending node index.
		return Comparisons.compare(((Node) o2).index(), ((Node) o1).index());
	}
}
