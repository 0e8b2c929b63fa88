/*
 * Orders edges by the nodePositions entry at their source node's index, or at the target's when
 * useSource is false. The array is held by reference, so writes to it change later results.
 */
package graph.support;

import app.graph.Edge;
import app.util.Comparisons;

import java.util.Comparator;

class EdgePositionComparator implements Comparator
{
    int[] nodePositions;
    boolean useSource;

    EdgePositionComparator(int[] pos, boolean source)
    {
        nodePositions = pos;
        useSource = source;
    }

    public int compare(Object a, Object b)
    {
        if (useSource)
        {
            return Comparisons.compare(nodePositions[((Edge) a).source().index()], nodePositions[((Edge) b).source().index()]);
        }
        else
        {
            return Comparisons.compare(nodePositions[((Edge) a).target().index()], nodePositions[((Edge) b).target().index()]);
        }
    }
}
