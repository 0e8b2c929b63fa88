/*
 * Pairs a final rank with a remaining counter that starts equal to it and can be changed by code
 * in this package.
 */
package graph.support;

class NodeRank {

        final int rank;
        int remaining;

	NodeRank(int rank) {
            this.rank = rank;
            this.remaining = rank;
        }

}
