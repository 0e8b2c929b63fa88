/*
 * Output restriction carrying a mutable integer rank; it always reports itself as a leaf and never
 * as a branch.
 */
package app.tree.traversal;

public class WeightedNode extends OutputRestriction {
    int rank;

    public WeightedNode(TreeVertex source, TreeVertex target, int rank) {
        super(source, target);
        this.rank = rank;
    }

    int getRank() {
        return rank;
    }

    void setRank(int value) {
        rank = value;
    }

    boolean isLeaf() {
        return true;
    }

    boolean isBranch() {
        return false;
    }
}
