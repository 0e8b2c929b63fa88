/*
 * Edge filter built from a mode byte and three maps given at construction; partition dummy sources
 * mark the edges it rejects.
 */
package layout.orthogonal;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.NodeBoolMap;
import app.util.Mapping;

class PartitionSoaFilter extends Mapping {
    private final byte val$origSOA;
    private final DataMap val$selOrigDP;
    private final DataMap val$selNodesDP;
    private final NodeBoolMap val$partitionDummy;
    private final GroupBoundsLayout layout;

    /**
     * In mode 2 an edge not flagged in val$selOrigDP is rejected. In mode 4 at least one end must
     * be flagged in val$selNodesDP. In any other mode, 2 included, an edge whose source is flagged
     * in val$partitionDummy is rejected. For example, mode 0 with an unflagged source passes.
     */
    public boolean getBool(Object key) {
        Edge orig = (Edge) key;
        if (val$origSOA == 2 && !val$selOrigDP.getBool(orig)) {
            return false;
        }

        if (val$origSOA == 4) {
            if (!val$selNodesDP.getBool(orig.source()) && !val$selNodesDP.getBool(orig.target())) {
                return false;
            }
        } else if (val$partitionDummy.getBool(orig.source())) {
            return false;
        }
        return true;
    }

    PartitionSoaFilter(GroupBoundsLayout layout,
                       byte origSOA, DataMap selOrigDP, DataMap selNodesDP, NodeBoolMap partitionDummy) {
        super();
        this.layout = layout;
        val$origSOA = origSOA;
        val$selOrigDP = selOrigDP;
        val$selNodesDP = selNodesDP;
        val$partitionDummy = partitionDummy;
    }
}
