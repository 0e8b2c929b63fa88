/*
 * Orders edges for the layered layout by their targets. A target with a negative layer index is
 * replaced by a partner: another in-edge of that target and its source. Normal targets are ordered
 * by the node comparator, then by the tie and chain comparators, with edge index last. The primary
 * comparator is stored but never consulted in compare.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;
import app.util.Comparisons;
import app.util.Ordering;
import java.util.Comparator;

final class PriorityNodeComparator implements Comparator, Ordering {
    private final Comparator primaryComparator;
    private final Comparator nodeComparator;
    private final Comparator layerComparator;
    private final Comparator sequenceComparator;
    private final Comparator tieComparator;
    /**
     * Replaceable through setChainComparator; it is consulted only after the node and tie
     * comparators report a tie.
     */
    private Comparator chainComparator;
    private final int[] layerIndex;

    PriorityNodeComparator(int[] layerIndex, Comparator primaryComparator, Comparator nodeComparator, Comparator layerComparator, Comparator sequenceComparator, Comparator tieComparator, Comparator chainComparator) {
        this.layerIndex = layerIndex;
        this.primaryComparator = primaryComparator;
        this.nodeComparator = nodeComparator;
        this.layerComparator = layerComparator;
        this.sequenceComparator = sequenceComparator;
        this.chainComparator = chainComparator;
        this.tieComparator = tieComparator;
    }

    Comparator getChainComparator() {
        return this.chainComparator;
    }

    void setChainComparator(Comparator chainComparator) {
        this.chainComparator = chainComparator;
    }

    public int compare(Object first, Object second) {
        Edge edge1 = (Edge) first;
        Edge edge2 = (Edge) second;
        Node sourceX = edge1.source();
        Node sourceY = edge2.source();
        Node targetX = edge1.target();
        Node targetY = edge2.target();
        // A negative layer index marks a target outside the layers. The next in-edge, or the
        // previous one when this is the last, supplies a partner, so such a target needs a second
        // in-edge.
        if (this.layerIndex[targetX.index()] < 0) {
            Edge pointsToIn = edge1.nextInEdge() == null ? edge1.prevInEdge() : edge1.nextInEdge();
            Node pointsNode = pointsToIn.source();
            if (this.layerIndex[targetY.index()] < 0) {
                Edge pointsToIn2 = edge2.nextInEdge() == null ? edge2.prevInEdge() : edge2.nextInEdge();
                Node pointsToZ = pointsToIn2.source();
                // compareX and compareY record whether each edge's source precedes its partner. If
                // edge1's source precedes and edge2's follows, edge1 sorts after; if edge1's does
                // not precede while edge2's does, edge1 sorts first.
                int compareX = this.nodeComparator.compare(sourceX, pointsNode);
                int compareY = this.nodeComparator.compare(sourceY, pointsToZ);
                if (compareX < 0) {
                    if (compareY > 0) {
                        return 1;
                    }
                } else if (compareY < 0) {
                    return -1;
                }

                // Partners are compared in swapped argument order, and then their in-edges by the
                // layer and sequence comparators. The last resort multiplies the target index
                // comparison by compareX, which gives 0 when compareX is 0.
                int result = this.nodeComparator.compare(pointsToZ, pointsNode);
                if (result != 0) {
                    return result;
                } else {
                    result = this.layerComparator.compare(pointsToIn2, pointsToIn);
                    if (result != 0) {
                        return result;
                    } else {
                        result = this.sequenceComparator.compare(pointsToIn2, pointsToIn);
                        return result != 0 ? result : compareX * Comparisons.compare(targetX.index(), targetY.index());
                    }
                }
            } else {
                // Only edge1's target lies outside the layers, so edge1's partner is compared with
                // edge1's own source.
                return this.nodeComparator.compare(pointsNode, sourceX);
            }
        } else if (this.layerIndex[targetY.index()] < 0) {
            Edge pointsToIn = edge2.nextInEdge() == null ? edge2.prevInEdge() : edge2.nextInEdge();
            Node pointsToZ = pointsToIn.source();
            // Mirror case for edge2, comparing its source with its partner.
            return this.nodeComparator.compare(sourceY, pointsToZ);
        } else {
            int result = this.nodeComparator.compare(targetX, targetY);
            if (result != 0) {
                return result;
            } else {
                result = this.tieComparator.compare(edge1, edge2);
                if (result != 0) {
                    return result;
                } else {
                    result = this.chainComparator.compare(edge1, edge2);
                    // The edge index breaks the final tie, so different edges compare as unequal
                    // when their indices differ.
                    return result != 0 ? result : Comparisons.compare(edge1.index(), edge2.index());
                }
            }
        }
    }
}
