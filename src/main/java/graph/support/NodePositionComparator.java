/*
 * Orders edges only by nodePos at their source node's index. Edges that share a source, or whose
 * sources have equal positions, compare as 0.
 */
package graph.support;

import app.graph.Edge;
import app.util.Comparisons;

import java.util.Comparator;

class NodePositionComparator implements Comparator
{
    private final int[] nodePos;
    private final DummyNodeInserter inserter;

    NodePositionComparator(DummyNodeInserter inserter, int[] nodePos)
    {
        this.inserter = inserter;
        this.nodePos = nodePos;
    }

    public int compare(Object o1, Object o2)
    {
        Edge a = (Edge) o1;
        Edge b = (Edge) o2;

        return Comparisons.compare(
                nodePos[a.source().index()],
                nodePos[b.source().index()]
        );
    }
}
