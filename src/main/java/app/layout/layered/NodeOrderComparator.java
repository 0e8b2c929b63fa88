/*
 * Orders edges through parallel arrays indexed by edge index, with one exception: ranks is indexed
 * by the source node's index. A fixed chain of tie-breakers is applied, and each one is reached
 * only when all earlier keys are equal.
 */
package app.layout.layered;

import java.util.Comparator;
import app.util.Comparisons;
import app.graph.Edge;

class NodeOrderComparator implements Comparator{
    final int[] ranks;
    final byte[] flags;
    final byte[] kinds;
    final int[] sizes;
    final int[] positions;

    NodeOrderComparator(int[] ranks, byte[] flags, int[] sizes, byte[] kinds,
        int[] positions) {
        this.ranks = ranks;
        this.flags = flags;
        this.sizes = sizes;
        this.kinds = kinds;
        this.positions = positions;
    }

    /**
     * Keys in order: kind, then positions, then source rank, then flags, then sizes. For positions
     * and sizes, a positive value always sorts before a non-positive one, and two positive values
     * are compared with each other. Example: positions 3 and 0 return -1 before ranks are read.
     */
    public int compare(Object obj0, Object obj1) {
        Edge arc0 = (Edge) obj0;
        Edge arc1 = (Edge) obj1;

        int id0 = arc0.index();
        int id1 = arc1.index();

        int delta = Comparisons.compare(kinds[id0],
            kinds[id1]);
        if(delta != 0) return delta;
        int index0 = positions[id0];
        int index1 = positions[id1];
        // Zero and negative positions count as equal, so two such edges fall through to the rank
        // comparison.
        if(index0 > 0) {
            if(index1 > 0) return Comparisons.compare(index0, index1);
            return -1;
        }
        else if(index1 > 0) return 1;
        delta = Comparisons.compare(ranks[arc0.source()
            .index()],
                ranks[arc1.source().index()]);
        if(delta != 0) return delta;
        delta = Comparisons.compare(flags[id0], flags[id1]);
        if(delta != 0) return delta;
        index0 = sizes[id0];
        index1 = sizes[id1];
        // Sizes follow the same rule as positions, so when both sizes are non-positive the
        // comparator reports equality with 0.
        if(index0 > 0) {
            if(index1 > 0) return Comparisons.compare(index0, index1);
            return -1;
        }
        else if(index1 > 0) return 1;
        return 0;
    }
}
