package app.tree.traversal;

import app.graph.DataHolder;
import app.graph.Node;

import java.util.Iterator;

class OrderedTree extends TreeStructure {
    OrderedTree() {
        super();
    }

    OrderedTree(DataHolder data) {
        super(data);
    }

    /**
     * Holds no state of its own, so there is nothing to reset.
     */
    protected void onReset() {
        
    }

    /**
     * Iterates only the edges at node, whereas iterator() walks the whole tree.
     */
    Iterator iteratorAt(Node node) {
        return new OrderingIterator(this, node);
    }

    Iterator iterator() {
        return new TreeIterator(this);
    }
}
