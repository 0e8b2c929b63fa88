/*
 * Orders nodes by where each one appears in the list from NodeIndexer.indices for the held
 * indexer. Both positions are looked up with indexOf on every call and compared as ints.
 */
package app.layout.layered;

import app.graph.Node;
import app.util.Comparisons;
import java.util.Comparator;

class NodeIndexComparator implements Comparator {
    private final NodeIndexer indexer;

    NodeIndexComparator(NodeIndexer indexer) {
        this.indexer = indexer;
    }

    public int compare(Object first, Object second) {
        return Comparisons.compare(NodeIndexer.indices(this.indexer).indexOf((Node) first), NodeIndexer.indices(this.indexer).indexOf((Node) second));
    }
}
