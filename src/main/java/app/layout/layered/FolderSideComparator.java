package app.layout.layered;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;
import app.util.Comparisons;
import java.util.Comparator;

/**
 * Whenever a node which isn't in the expanded group is compared with a node
 * of that group, it is compared with the center of the group. If both nodes
 * are in the group, or both are not, their current positions are used for the
 * comparison. In this way a set of nodes can be sorted into the order: [left
 * non-group nodes] [group nodes] [right non-group nodes].
 */
class FolderSideComparator implements Comparator {

	private final NodeBoolMap nodesInExpandedGroup;

	private final LayoutGraph graph;

	private final double folderCenterX;
	final private ParentItem context;

	FolderSideComparator(ParentItem ctx,
			NodeBoolMap nodesInExpandedGroup, LayoutGraph graph,
			double folderCenterX) {
		this.context = ctx;
		this.nodesInExpandedGroup = nodesInExpandedGroup;
		this.graph = graph;
		this.folderCenterX = folderCenterX;
	}

	/**
	 * Nodes missing from the map count as outside the group.
	 */
	public int compare(Object o1, Object o2) {
		boolean n1InExpandedGroup = nodesInExpandedGroup.getBool(o1);
		boolean n2InExpandedGroup = nodesInExpandedGroup.getBool(o2);
		if (n1InExpandedGroup == n2InExpandedGroup) {
			return Comparisons.compare(graph.getCenterX((Node) o1),
					graph.getCenterX((Node) o2));
		} else if (n1InExpandedGroup) {
			// The group node stands in at the group center, so it sorts after outside nodes left
			// of the center and before those right of it.
			return Comparisons.compare(folderCenterX, graph
					.getCenterX((Node) o2));
		} else {
			return Comparisons.compare(graph.getCenterX((Node) o1),
					folderCenterX);
		}
	}
}
