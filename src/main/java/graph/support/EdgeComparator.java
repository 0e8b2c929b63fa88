/*
 * Orders edges by a chain of keys read from the owning LayerSorter. It compares nodePositions and
 * primaryRanks by edge index, then nodeOrder by source-node index, then edgeOrder and
 * secondaryRanks by edge index. The first key that differs decides the result.
 */
package graph.support;

import app.graph.Edge;
import app.util.Comparisons;

import java.util.Comparator;

class EdgeComparator implements Comparator {
    private final LayerSorter this$0;

    EdgeComparator(LayerSorter sorter) {
      super();
      this$0 = sorter;
    }

                    public int compare(final Object obj1, final Object obj2) {
                        final Edge e1 = (Edge)obj1;
                        final Edge e2 = (Edge)obj2;

                        int i1 = e1.index();
                        int i2 = e2.index();
                        // nodePositions is indexed by the edge's index.
                        int c = Comparisons.compare(this$0.nodePositions[i1], this$0.nodePositions[i2]);
                        if (c != 0) {
                            return c;
                        }

                        int k1 = this$0.primaryRanks[i1];
                        int k2 = this$0.primaryRanks[i2];
                        // A rank above 0 counts as set, and any set rank sorts before an unset
                        // one; k1 = 3 with k2 = 0 returns -1, and two unset ranks fall through to
                        // the next key.
                        if (k1 > 0) {
                            if (k2 > 0) {
                                return Comparisons.compare(k1, k2);
                            } else {
                                return -1;
                            }
                        } else if (k2 > 0) {
                            return 1;
                        }
                        
                        // Ties go to the order of the edges' source nodes, then to edgeOrder.
                        int src1 = this$0.nodeOrder[e1.source().index()];
                        int src2 = this$0.nodeOrder[e2.source().index()];
                        int r = Comparisons.compare(src1, src2);
                        if (r != 0) {
                            return r;
                        }

                        int l1 = this$0.edgeOrder[i1];
                        int l2 = this$0.edgeOrder[i2];
                        r = Comparisons.compare(l1, l2);
                        if (r != 0) {
                            return r;
                        }

                        k1 = this$0.secondaryRanks[i1];
                        k2 = this$0.secondaryRanks[i2];
                        if (k1 > 0) {
                            if (k2 > 0) {
                                return Comparisons.compare(k1, k2);
                            } else {
                                return -1;
                            }
                        } else if (k2 > 0) {
                            return 1;
                        }

                        // Edges equal on every key compare as 0.
                        return 0;
                    }
                }
