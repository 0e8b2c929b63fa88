/*
 * Orders edges by graph.getTargetIndex of each edge's source node, via Comparisons.compare, so the
 * order depends on the graph passed in.
 */
package layout.orthogonal.mixed;

import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.util.Comparisons;

import java.util.Comparator;

class EdgeTargetComparator implements Comparator {
    private final GroupRouter router;
    private final LayoutGraph graph;

    /**
     * Creates and initializes a new EdgeTargetComparator.
     */
    EdgeTargetComparator(GroupRouter router, LayoutGraph graph) {
        this.router = router;
        this.graph = graph;
    }

    /**
     * Both arguments must be Edge instances, otherwise the casts throw ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        Node n1 = ((Edge) o1).source();
        Node n2 = ((Edge) o2).source();
        return Comparisons.compare(graph.getTargetIndex(n1), graph.getTargetIndex(n2));
    }
}
