/*
 * Compares RealizedNode objects by their getOrder values, leaving the comparison itself to
 * Comparisons.compare.
 */
package app.view;

import java.util.Comparator;

import app.util.Comparisons;

class NodeOrderComparator implements Comparator {
    private final NodeSorter tool;

    NodeOrderComparator(final NodeSorter tool) {
        this.tool = tool;
    }

    public int compare(final Object left, final Object right) {
        // Both arguments must be RealizedNode, or the cast throws ClassCastException.
        final RealizedNode leftNode = (RealizedNode) left;
        final RealizedNode rightNode = (RealizedNode) right;
        return Comparisons.compare(leftNode.getOrder(), rightNode.getOrder());
    }
}
