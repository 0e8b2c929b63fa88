/*
 * Orders edges for sorting through a chain of tie-breakers over arrays held by the ChainSorter
 * owner: source node order, the newNodes entry of each edge, its source group, target node order,
 * edge weight and target group. Node arrays are indexed by node index and the others by edge
 * index, so all of them must be sized for the graph the edges come from.
 */
package graph.support;

import app.graph.Edge;
import app.util.Comparisons;

import java.util.Comparator;

class ChainOrderComparator implements Comparator
{
    private final ChainSorter owner;

    ChainOrderComparator(ChainSorter owner)
    {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2)
    {
        Edge e1 = (Edge) o1;
        Edge e2 = (Edge) o2;
        int i1, i2;
        i1 = owner.nodeOrder[e1.source().index()];
        i2 = owner.nodeOrder[e2.source().index()];
        int arraySortDifference = Comparisons.compare(i1, i2);
        if (arraySortDifference != 0)
        {
            return arraySortDifference;
        }
        i1 = e1.index();
        i2 = e2.index();
        int layerDifference = Comparisons.compare(owner.newNodes[i1], owner.newNodes[i2]);
        if (layerDifference != 0)
        {
            return layerDifference;
        }
        // Group ids above zero come first: with source groups 3 and 0 the first edge returns -1.
        // Two positive ids are compared, and two non-positive ids fall through to the next key.
        i1 = owner.sourceGroups[i1];
        i2 = owner.sourceGroups[i2];
        if (i1 > 0)
        {
            if (i2 > 0)
            {
                return Comparisons.compare(i1, i2);
            }
            return -1;
        }
        else if (i2 > 0)
        {
            return 1;
        }
        i1 = owner.nodeOrder[e1.target().index()];
        i2 = owner.nodeOrder[e2.target().index()];
        int destinationSortDifference = Comparisons.compare(i1, i2);
        if (destinationSortDifference != 0)
        {
            return destinationSortDifference;
        }
        i1 = owner.edgeWeights[e1.index()];
        i2 = owner.edgeWeights[e2.index()];
        int weightDifference = Comparisons.compare(i1, i2);
        if (weightDifference != 0)
        {
            return weightDifference;
        }
        i1 = owner.targetGroups[e1.index()];
        i2 = owner.targetGroups[e2.index()];
        if (i1 > 0)
        {
            if (i2 > 0)
            {
                return Comparisons.compare(i1, i2);
            }
            return -1;
        }
        else if (i2 > 0)
        {
            return 1;
        }
        // Zero only when all six keys tie.
        return 0;
    }
}
