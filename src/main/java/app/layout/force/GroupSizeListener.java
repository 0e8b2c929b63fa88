package app.layout.force;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.NodeList;
import layout.grouping.LayoutFlags;

/**
 * Marks the group nodes as fixed and updates their size with respect to their children.
 */
final class GroupSizeListener implements LayoutListener {

	private final LayoutHandlers handlers;

	GroupSizeListener(LayoutHandlers handlers) {
		this.handlers = handlers;
	}

	public void apply(LayoutContext context, LayoutResult result) {
		// Cleared first so that both stay null when grouping does not apply to this graph.
		handlers.graph = null;
		handlers.selection = null;

		app.layout.LayoutGraph graph = result.getGraph();
		if(!LayoutFlags.isGrouped(graph)) return;
		LayoutFlags grouping = new LayoutFlags(graph);
		handlers.graph = grouping;

		// mark all group nodes as fixed
		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node node = nc.current();
			NodeLayout layout = result.getNodeLayout(node);
			if(grouping.isGroupNode(node))
				layout.setFixed(true);

			// set the nodes reference to their parent
			if(grouping.getParent(node) != grouping.getRoot())
				layout.setReference(result.getNodeData(grouping.getParent(node)));
		}
		handlers.selection = grouping.groupOf( grouping.getRoot());

		// Padding is half the step plus half the length.
		double padding = context.getStep() * 0.5 + context.getLength() * 0.5;
		// For every node in the graph
		for(NodeCursor2 cell = handlers.selection.firstCell(); cell != null; cell = cell.next()) {
			Node node = (Node)cell.getInfo();
			// Dummy group nodes are not resized.
			if(grouping.isGroupNode(node) && !result.getNodeData(node).isDummy()) {
				double sum = 0.0;
				//Compute the children of node
				NodeList children = grouping.getChildren(node);

				// With no children these stay at the extremes. The extent becomes -Infinity and
				// the min size falls back to 50.
				double minX = Double.MAX_VALUE;
				double minY = Double.MAX_VALUE;
				double minZ = Double.MAX_VALUE;
				double maxX = -Double.MAX_VALUE;
				double maxY = -Double.MAX_VALUE;
				double maxZ = -Double.MAX_VALUE;

				// Calculate the medium sized node
				for(NodeCursor2 childCell = children.firstCell(); childCell != null; childCell = childCell.next()) { // for every child
					NodeData child = result.getNodeData((Node) childCell.getInfo());
					double radius = child.getRadius();
					// Accumulates 3r^2 per child.
					sum += radius * radius * 3;

					double x = child.getX();
					double y = child.getY();
					double z = child.getZ();
					double r = child.getRadius();
					minX = Math.min(minX, x - r);
					maxX = Math.max(maxX, x + r);
					minY = Math.min(minY, y - r);
					maxY = Math.max(maxY, y + r);
					minZ = Math.min(minZ, z - r);
					maxZ = Math.max(maxZ, z + r);
				}

				// Check the smallest required minSize to not overlap the content.
				double size = Math.sqrt(sum / (children.size() + 1)) + 0.9*padding;
				sum = Math.sqrt(size * size * children.size()) * 0.5 + padding;

				//Set useful attributes
				NodeLayout layout = result.getNodeLayout(node);
				layout.setSpacing(0.9 * sum);
				// The min size is half the largest bounding-box extent of the children, and never
				// below 50.
				layout.setMinSize(Math.max(50.0, (Math.max( Math.max((maxX - minX)/2.0,(maxY-minY)/2.0),(maxZ-minZ)/2.0))));
			}
		}
	}

}
