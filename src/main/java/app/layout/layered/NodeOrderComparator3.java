/*
 * Orders edges by the depth of their target nodes, read from the orderer's layout data, with
 * smaller depth first. Edges whose targets have equal depth compare as equal.
 */
package app.layout.layered;

import app.graph.Edge;
import app.util.Comparisons;
import java.util.Comparator;

class NodeOrderComparator3 implements Comparator {
    private final NodeOrderer outer;

    NodeOrderComparator3(NodeOrderer outer) {
        this.outer = outer;
    }

    public int compare(Object first, Object second) {
        return Comparisons.compare(NodeOrderer.getLayoutData(this.outer).getNodeData(((Edge) first).target()).getDepth(), NodeOrderer.getLayoutData(this.outer).getNodeData(((Edge) second).target()).getDepth());
    }
}
