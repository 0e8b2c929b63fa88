/*
 * Compares nodes by their index in the given list and maps nodes that the list lacks to
 * Integer.MAX_VALUE.
 */
package app.routing;

import app.graph.NodeList;
import java.util.Comparator;

/**
 * Orders nodes by their position in a node list; nodes that the list does not hold come after
 * those it holds and compare as equal among themselves.
 */
class GroupHierarchy implements Comparator {
    private final NodeList nodes;

    GroupHierarchy(NodeList nodes) {
        this.nodes = nodes;
    }

    public int compare(Object a, Object b) {
        // With the list [a, b], compare(b, x) for an unlisted x compares 1 with MAX_VALUE and
        // returns a negative number.
        return Integer.compare(position(a), position(b));
    }

    private int position(Object node) {
        final int index = nodes.indexOf(node);
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
