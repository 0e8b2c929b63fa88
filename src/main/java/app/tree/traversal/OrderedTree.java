/*
 * Tree structure that offers two walks: iteratorAt yields the edges of one node in their stored
 * order, and iterator yields a whole-tree walk.
 */
package app.tree.traversal;

import app.graph.DataHolder;
import app.graph.Node;

import java.util.Iterator;

public class OrderedTree extends TreeStructure {
    OrderedTree() {
        super();
    }

    public OrderedTree(DataHolder data) {
        super(data);
    }

    /**
     * Empty because this subclass keeps no fields of its own for a reset to clear.
     */
    protected void onReset() {
        
    }

    public Iterator iteratorAt(Node node) {
        return new OrderingIterator(this, node);
    }

    public Iterator iterator() {
        return new TreeIterator(this);
    }
}
