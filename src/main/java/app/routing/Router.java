/*
 * Keeps a per-router set of marked nodes; isMarked is a membership test on a HashSet, so it relies
 * on the nodes' equals and hashCode.
 */
package app.routing;

import app.graph.Node;
import java.util.HashSet;
import java.util.Set;

/**
 * The router of a partial layout. Its routing is lost; what the files show of it is the record
 * of the nodes it has marked, which its filter of processed nodes reads.
 */
class Router {
    /** The nodes that the router has marked. */
    final NodeMarks nodeMarks = new NodeMarks();

    /** A set of marked nodes. */
    static final class NodeMarks {
        private final Set marked = new HashSet();

        boolean isMarked(Node node) {
            return marked.contains(node);
        }
    }
}
