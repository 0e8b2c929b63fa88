/*
 * Orders edges for the layered layout. Edges are compared first by
 * EdgeOrderSupport.compareByLayer, then by the sequence comparator, and then by their targets. A
 * target with a negative layer index is compared through a partner: another in-edge of that target
 * and its source. Normal targets are ordered by the node comparator, then by the secondary and
 * chain comparators. Edge index breaks the last tie.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;
import app.util.Comparisons;
import app.util.Ordering;
import java.util.Comparator;

final class LayerNodeComparator implements Comparator, Ordering {
    private final Comparator tieComparator;
    private final Comparator nodeComparator;
    private final Comparator layerComparator;
    private final Comparator sequenceComparator;
    private final Comparator secondaryComparator;
    /**
     * Not final, so the chain comparator can be replaced between sorts through setChainComparator.
     */
    private Comparator chainComparator;
    private final int[] layerIndex;
    private final LayoutData comparatorContext;

    LayerNodeComparator(int[] layerIndex, Comparator tieComparator, Comparator nodeComparator, Comparator layerComparator, Comparator sequenceComparator, Comparator secondaryComparator, Comparator chainComparator, LayoutData comparatorContext) {
        this.layerIndex = layerIndex;
        this.comparatorContext = comparatorContext;
        this.tieComparator = tieComparator;
        this.nodeComparator = nodeComparator;
        this.layerComparator = layerComparator;
        this.sequenceComparator = sequenceComparator;
        this.secondaryComparator = secondaryComparator;
        this.chainComparator = chainComparator;
    }

    public Comparator getChainComparator() {
        return this.chainComparator;
    }

    public void setChainComparator(Comparator chainComparator) {
        this.chainComparator = chainComparator;
    }

    public int compare(Object first, Object second) {
        Edge edge1 = (Edge) first;
        Edge edge2 = (Edge) second;
        Node sourceX = edge1.source();
        Node sourceY = edge2.source();
        // The layer comparison outranks every later step, so later comparators only see edges that
        // it ranks equal.
        int result = EdgeOrderSupport.compareByLayer(edge1, edge2, this.layerComparator, this.layerIndex, this.comparatorContext);
        if (result != 0) {
            return result;
        } else {
            result = this.sequenceComparator.compare(edge1, edge2);
            if (result != 0) {
                return result;
            } else {
                Node targetX = edge1.target();
                Node targetY = edge2.target();
                int sign;
                if (this.layerIndex[targetX.index()] < 0) {
                    // A negative index marks a target outside the layers. Its partner is the next
                    // in-edge, or the previous one when this is the last. The target must have at
                    // least two in-edges here.
                    Edge sideEdge1 = edge1.nextInEdge() == null ? edge1.prevInEdge() : edge1.nextInEdge();
                    Node sideNode1 = sideEdge1.source();
                    if (this.layerIndex[targetY.index()] < 0) {
                        Edge sideEdge2 = edge2.nextInEdge() == null ? edge2.prevInEdge() : edge2.nextInEdge();
                        Node sideNode2 = sideEdge2.source();
                        // Each value tells on which side of its partner an edge's source lies. If
                        // edge1's source precedes its partner and edge2's source follows its own,
                        // edge1 sorts after; if edge1's does not precede while edge2's source
                        // precedes its partner, edge1 sorts first.
                        int sideComparison1 = this.nodeComparator.compare(sourceX, sideNode1);
                        int sideComparison2 = this.nodeComparator.compare(sourceY, sideNode2);
                        if (sideComparison1 < 0) {
                            if (sideComparison2 > 0) {
                                return 1;
                            }
                        } else if (sideComparison2 < 0) {
                            return -1;
                        }

                        // Partners are compared with their arguments swapped, so ties go by
                        // partner in reverse. The last step multiplies the target index order by
                        // sideComparison1, which flips it by side and gives 0 when that side value
                        // is 0.
                        sign = this.nodeComparator.compare(sideNode2, sideNode1);
                        if (sign != 0) {
                            return sign;
                        } else {
                            sign = this.layerComparator.compare(sideEdge2, sideEdge1);
                            if (sign != 0) {
                                return sign;
                            } else {
                                sign = this.sequenceComparator.compare(sideEdge2, sideEdge1);
                                return sign != 0 ? sign : sideComparison1 * Comparisons.compare(targetX.index(), targetY.index());
                            }
                        }
                    } else {
                        // Only edge1 ends outside the layers, so its partner is weighed against
                        // edge1's own source.
                        return this.nodeComparator.compare(sideNode1, sourceX);
                    }
                } else if (this.layerIndex[targetY.index()] < 0) {
                    Edge sideEdge2 = edge2.nextInEdge() == null ? edge2.prevInEdge() : edge2.nextInEdge();
                    Node sideNode2 = sideEdge2.source();
                    // Mirror case: edge2's source against its partner.
                    return this.nodeComparator.compare(sourceY, sideNode2);
                } else {
                    sign = this.nodeComparator.compare(targetX, targetY);
                    if (sign != 0) {
                        return sign;
                    } else {
                        sign = this.secondaryComparator.compare(edge1, edge2);
                        if (sign != 0) {
                            return sign;
                        } else {
                            sign = this.chainComparator.compare(edge1, edge2);
                            // The final index comparison gives a strict order for different edges
                            // that tie on every comparator.
                            return sign != 0 ? sign : Comparisons.compare(edge1.index(), edge2.index());
                        }
                    }
                }
            }
        }
    }
}
