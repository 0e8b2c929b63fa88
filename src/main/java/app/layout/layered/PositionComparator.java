/*
 * Orders nodes by positions[node.index()], using the array passed to the constructor as ranks.
 * Nodes holding equal values compare as equal.
 */
package app.layout.layered;

import java.util.Comparator;
import app.util.Comparisons;
import app.graph.Node;

class  PositionComparator implements Comparator {
	private final int[] positions;
    private final DirectedLayouter outer;

    PositionComparator(DirectedLayouter arrayDirectedLayouter, int[] ranks) {
        outer = arrayDirectedLayouter;
        positions = ranks;
    }

    /**
     * Each node must have an index inside the array, otherwise the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public int compare(Object obj0, Object obj1) {
        return Comparisons.compare(positions[((Node) obj0)
            .index()],
                positions[((Node) obj1).index()]);
    }
}
