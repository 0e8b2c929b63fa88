/*
 * Declares one operation mapping a layout graph, dummy-node links and an edge style to node lists.
 */
package graph.support;

import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.LayoutGraph;

public interface EdgeRouteProvider
{

    NodeList[] routeEdges(final LayoutGraph graphData, final NodeBoolMap dummyNodeLinks, final int edgeStyle);

}
