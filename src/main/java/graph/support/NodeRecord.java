/*
 * Mutable per-node record; only index is fixed, set at construction.
 */
package graph.support;

final class NodeRecord
{
    final int index;

    byte kind;
    int layer;
    double weight;
    boolean visited;
    int rank;
    int order;

    NodeRecord(int index)
    {
        this.index = index;
    }
}
