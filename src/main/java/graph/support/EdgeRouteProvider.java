package graph.support;

import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.LayoutData;

/**
 * Strategy that routes the edges of graphData and returns an array of node lists.
 */
public interface EdgeRouteProvider
{

    NodeList[] routeEdges(final LayoutData graphData, final NodeBoolMap dummyNodeLinks, final int edgeStyle);

}
