/*
 * Orders edges ascending by the index of each edge's source node, via Comparisons.compare.
 */
package layout.orthogonal.mixed;

import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.util.Comparisons;

import java.util.Comparator;

class EdgeSourceComparator implements Comparator {
    private final GroupRouter router;
    private final LayoutGraph graph;

    /**
     * Creates and initializes a new EdgeSourceComparator.
     */
    EdgeSourceComparator(GroupRouter router, LayoutGraph graph) {
        this.router = router;
        this.graph = graph;
    }

    /**
     * Both arguments must be Edge instances, otherwise the casts throw ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        Node n1 = ((Edge) o1).source();
        Node n2 = ((Edge) o2).source();
        return Comparisons.compare(n1.index(), n2.index());
    }
}
