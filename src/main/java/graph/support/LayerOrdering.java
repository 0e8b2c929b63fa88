/*
 * Declares one operation that returns an int for a layout graph, a sink map and an edge list.
 */
package graph.support;

import app.graph.EdgeList;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;

public interface LayerOrdering
{

    int layerOf(
            LayoutGraph data,
            NodeBoolMap nodeIsSink,
            EdgeList sources);

}
