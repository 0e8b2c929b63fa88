/*
 * Sorts edges by row first and then by their order number in edgeOrder. An edge with a LowerCopy
 * in edgeCopies takes that copy's layer index as its row. Any other edge looks up nodeRows at its
 * order number, so nodeRows needs an entry for each such number.
 */
package app.layout.layered;

import app.graph.DataMap;
import app.layout.layering.LowerCopy;

import java.util.Comparator;
import app.util.Comparisons;

class EdgeOrderComparator2 implements Comparator {
    EdgeOrderComparator2(final DataMap edgeCopies,
            final DataMap edgeOrder, final int[] nodeRows) {
        super();
        this.edgeCopies = edgeCopies;
        this.edgeOrder = edgeOrder;
        this.nodeRows = nodeRows;
    }

    private DataMap edgeCopies;

    private DataMap edgeOrder;

    private int[] nodeRows;

    public int compare(final Object o1, final Object o2) {
        final int oo1 = edgeOrder.getInt(o1);
        final int oo2 = edgeOrder.getInt(o2);
        final LowerCopy c1 = (LowerCopy) edgeCopies.get(o1);
        final LowerCopy c2 = (LowerCopy) edgeCopies.get(o2);
        // Example: an uncopied edge with order 3 gets row nodeRows[3]. If that is 2 and another
        // edge's copy sits in layer 2, the rows tie and the smaller order number comes first.
        final int r1 = c1 != null ? c1.getLayer().getIndex() : nodeRows[oo1];
        final int r2 = c2 != null ? c2.getLayer().getIndex() : nodeRows[oo2];

        final int cmp1 = Comparisons.compare(r1, r2);
        if (cmp1 != 0) {
            return cmp1;
        } else {
            final int cmp2 = Comparisons.compare(oo1, oo2);
            return cmp2;
        }
    }

}
