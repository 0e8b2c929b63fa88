package app.layout.compact;

import java.util.Comparator;

class NodeOrderComparator implements Comparator {

	/**
	 * Ascending by x, then by y. NaN values compare neither smaller nor larger, so they
	 * fall through to the next criterion.
	 */
	public int compare(final Object o1, final Object o2) {
		final Vertex2D n1 = (Vertex2D) o1;
		final Vertex2D n2 = (Vertex2D) o2;

		if (n1.getX() < n2.getX()) {
			return -1;
		} else if (n1.getX() > n2.getX()) {
			return 1;
		}

		if (n1.getY() < n2.getY()) {
			return -1;
		} else if (n1.getY() > n2.getY()) {
			return 1;
		}

		return 0;
	}

}
