package layout.orthogonal;

import app.geom.Point;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.Comparator;

/**
 * A comparator that orders nodes by the x-coordinate of their location and
 * then by the y-coordinate.
 */
class NodeComparator implements Comparator {

    private LayoutGraph graph;

    NodeComparator(LayoutGraph graph) {
	this.graph = graph;
    }

    /**
     * Nodes at the same location compare as 0, so a sorted set keeps only one of them. A NaN
     * coordinate makes every test false and also yields 0.
     */
    public int compare(Object obj1, Object obj2) {
        Node v1 = (Node) obj1;
        Node v2 = (Node) obj2;
        Point p1 = graph.getLocation(v1);
        Point p2 = graph.getLocation(v2);

        if (p1.getX() < p2.getX()) {
            return -1;
        }
        if (p1.getX() > p2.getX()) {
            return 1;
        }
        // x-coordinates are the same, we decide using y
        if (p1.getY() < p2.getY()) {
            return -1;
        }
        if (p1.getY() > p2.getY()) {
            return 1;
        }

        return 0;
    }
};
