/*
 * Holds a list of nodes that starts with the one given at construction and works on them through
 * the GroupAligner owner. averageWeight reads owner.weights by node index, and applyOffset shifts
 * each node in owner.graph.
 */
package graph.support;

import app.graph.Node;
import app.graph.PointCursor;
import app.graph.PointList;

class NodeGroup
{
    int rank;
    int position;
    boolean visited;
    private final GroupAligner owner;


    PointList nodes;
    PointList neighbors;
    PointList dummies;
    NodeGroup(GroupAligner owner, Node node)
    {
        this.owner = owner;
        nodes = new PointList();
        nodes.addLast(node);
    }

    /** Returns the average weight of the nodes in this group. */
    double averageWeight()
    {
        double result = 0;
        PointCursor nodesOfGroup = nodes.cursor();
        while (nodesOfGroup.ok())
        {
            Node actualNode = (Node) nodesOfGroup.current();
            result += owner.weights[actualNode.index()];
            nodesOfGroup.next();
        }
        // Weights 2 and 4 give 3.0; an empty node list would give NaN, from 0 divided by 0.0.
        return result / (double) nodes.size();
    }

    /** Moves all nodes of this group horizontally by the given offset. */
    void applyOffset(double offset)
    {
        PointCursor nodeSeq = nodes.cursor();
        Node currentNode;
        while (nodeSeq.ok())
        {
            currentNode = (Node) nodeSeq.current();
            // Only x moves: moveBy gets 0.0 for y, and the moved location is written back with
            // setLocation.
            owner.graph
                    .setLocation(
                    currentNode,
                            owner.graph.getLocation(currentNode).moveBy(
                            offset,
                            0.0)
            );
            nodeSeq.next();
        }
    }
}
