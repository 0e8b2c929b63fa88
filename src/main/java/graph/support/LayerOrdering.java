package graph.support;

import app.graph.EdgeList;
import app.graph.NodeBoolMap;
import app.layout.LayoutData;

/**
 * Strategy that computes one layer value from the layout data, a sink map and an edge list.
 */
public interface LayerOrdering
{

    int layerOf(
            LayoutData data,
            NodeBoolMap nodeIsSink,
            EdgeList sources);

}
