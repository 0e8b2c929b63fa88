/*
 * Contract for placing a node in a group, building offsets and edge routes for a node. The side
 * codes run from SIDE_NONE at -2 through left -1, top 0, right 1 and bottom 2 to center 3.
 */
package app.diagram.layout;

import app.layout.LayoutGraph;
import app.graph.DataMap;
import app.graph.Group;
import app.graph.Node;

public interface EdgeRouter
{
	byte SIDE_NONE = -2;
	byte SIDE_LEFT = -1;
	byte SIDE_TOP = 0;
	byte SIDE_RIGHT = 1;
	byte SIDE_BOTTOM = 2;
	byte SIDE_CENTER = 3;

	void placeNode(Node node, Group group);

	Offsets createRoute(DataMap layerMap, DataMap portMap, LayoutGraph layout, Node node, byte sides);

	EdgeRoute buildEdgeRoute(LayoutContext context, LayoutGraph graph, Node node);
}
