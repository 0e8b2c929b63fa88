package genealogy.copy;

import app.util.Comparisons;
import app.layout.LayoutGraph;

import java.util.Comparator;

/**
 * Comparator for vertical / horizontal position according to current orientation.
 * 
 * @see #horizontalDirection
 */
class PositionComparator implements Comparator {

	/** Context of the parent copier. */
	private final GenealogyCopier context;
	/** 
	 * Whether the positions should correspond to the horizontal level ranks
	 * according to the current orientation.
	 */
	private final boolean horizontalDirection;
	
	PositionComparator(GenealogyCopier context, boolean horizontalDirection) {
		this.context = context;
		this.horizontalDirection = horizontalDirection;
	}

	public int compare(Object a1, Object a2) {
		LayoutGraph graph1 = (LayoutGraph)a1;
		LayoutGraph graph2 = (LayoutGraph)a2;
		
		// compare vertical / horizontal position according to current orientation
		if(horizontalDirection) { // horizontally laid out
			// The arguments are swapped, so graphs with a higher rank come first.
			return Comparisons.compare(GenealogyCopier.rankOf(context, graph2), GenealogyCopier.rankOf(context, graph1));
		}
		// The arguments are swapped here too, so the order is by descending position.
		return Comparisons.compare(GenealogyCopier.positionOf(context, graph2), GenealogyCopier.positionOf(context, graph1));
	}

}
