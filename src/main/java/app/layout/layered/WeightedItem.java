package app.layout.layered;

import app.util.Comparisons;

/** Helper class to enable weighted node (or edge) sorting. */
final class WeightedItem implements Comparable {
	double weight;

	Object item;

	WeightedItem(double priority, Object item) {
		this.weight = priority;
		this.item = item;
	}

	/**
	 * Sorts ascending by weight. Equal weights compare as 0, so a stable sort keeps their input
	 * order.
	 */
	public int compareTo(Object o) {
		return Comparisons.compare(this.weight,
				((WeightedItem) o).weight);
	}
}
