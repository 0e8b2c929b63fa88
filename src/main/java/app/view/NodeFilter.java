/*
 * Adapts a NodeAcceptor to the Predicate interface by testing each candidate node against one
 * fixed graph.
 */
package app.view;

import app.graph.Node;
import app.util.Predicate;

class NodeFilter implements Predicate {
    private final NodeAcceptor factory;
    private final Graph graph;

    NodeFilter(final NodeAcceptor factory, final Graph graph) {

        this.factory = factory;
        this.graph = graph;
    }

    public boolean test(final Object candidate) {
        // Candidates must be Node instances; anything else throws ClassCastException.
        return this.factory.accept(this.graph, (Node) candidate);
    }
}
