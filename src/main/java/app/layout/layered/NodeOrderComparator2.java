/*
 * Orders nodes by ascending rank in the ranking returned by LayerRanker.getRanking for the owner,
 * fetched anew for every comparison.
 */
package app.layout.layered;

import app.graph.Node;
import app.util.Comparisons;
import java.util.Comparator;

class NodeOrderComparator2  implements Comparator {
	private final LayerRanker owner;

	NodeOrderComparator2(LayerRanker owner) {
		this.owner = owner;
	}

	public int compare(Object o1, Object o2) {
		return Comparisons.compare(
			LayerRanker.getRanking(owner).getRank((Node)o1),
			LayerRanker.getRanking(owner).getRank((Node)o2)
		);
	}
}
