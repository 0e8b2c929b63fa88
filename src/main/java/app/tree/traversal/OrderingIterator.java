/*
 * Iterator over the edges of one node, driven by the node's edge cursor; each call to next returns
 * the current edge and then advances the cursor, and removal is refused.
 */
package app.tree.traversal;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

import java.util.Iterator;

class OrderingIterator implements Iterator {
    private final OrderedTree tree;
    private final Node node;
    EdgeCursor cursor;

    OrderingIterator(OrderedTree tree, Node node) {
        this.tree = tree;
        this.node = node;
        cursor = node.edges();
    }

    public boolean hasNext() {
        return cursor.ok();
    }

    /**
     * The edge is read before advancing, so the first call returns the first edge of the node.
     */
    public Object next() {
        Edge r = cursor.edge();
        cursor.next();
        return r;
    }

    public void remove() {
        throw new UnsupportedOperationException("You cannot remove an element from a tree ordering!");
    }
}
