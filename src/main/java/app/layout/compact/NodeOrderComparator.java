package app.layout.compact;

import java.util.Comparator;

class NodeOrderComparator implements Comparator {

	/**
	 * Ascending by stress, then by offset. NaN values compare neither smaller nor larger, so they
	 * fall through to the next criterion.
	 */
	public int compare(final Object o1, final Object o2) {
		final LayoutNode n1 = (LayoutNode) o1;
		final LayoutNode n2 = (LayoutNode) o2;

		if (n1.getStress() < n2.getStress()) {
			return -1;
		} else if (n1.getStress() > n2.getStress()) {
			return 1;
		}

		if (n1.getOffset() < n2.getOffset()) {
			return -1;
		} else if (n1.getOffset() > n2.getOffset()) {
			return 1;
		}

		return 0;
	}

}
