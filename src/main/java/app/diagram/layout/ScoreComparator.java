package app.diagram.layout;

import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.util.Ordering;

import java.util.Comparator;

/**
 * Orders edges by the distance of their target nodes, farthest first.
 */
class ScoreComparator implements Comparator, Ordering {
    public int compare(Object lhs, Object rhs) {
        Node nodeA = ((Edge) lhs).target();
        Node nodeB = ((Edge) rhs).target();
        LayoutGraph graph = (LayoutGraph) nodeA.getGraph();
        // Positive when the first edge's target is nearer, so farther targets sort first; both
        // distances use the first target's graph.
        double diff = graph.distance(nodeB) - graph.distance(nodeA);
        // Differences under 0.01 truncate to zero and compare as equal; for example, 0.004 * 100 =
        // 0.4 becomes 0.
        return (int) (100.0D * diff);
    }
}
