/*
 * Wraps another node action and runs it first. If the node's resolved node heads a port group,
 * every edge at the node is set to the node's cell point. Then, for each incident edge whose
 * resolved source heads a port group, the other group members' cells move to that edge's new
 * point. Port groups and the mark helper come from the outer builder's port layout, fetched again
 * on each use. Members are marked while handled and unmarked afterwards, and the group node is
 * marked last.
 */
package app.diagram.layout;

import app.layout.LayoutGraph;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

class PortDistributor implements NodeAction
{
	private final NodeAction portAssignment;

	private final PortLayoutBuilder outer;

	PortDistributor(PortLayoutBuilder outer, NodeAction action)
	{
		this.outer = outer;
		portAssignment = action;
	}

	public void visit(LayoutGraph graph, Node node)
	{
		boolean flag = Router.loopFlag;
		portAssignment.visit(graph, node);

		if (node.degree() > 0)
		{
			// The node held in the cell is resolved with false, while incident edges below resolve
			// their source with true.
			Node source = PortLayout.resolveNodeFor(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer)), node.getCell().getNode(), false);

			if (PortLayout.getPortGroups(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).containsKey(source))
			{
				NodeList targets = (NodeList) PortLayout.getPortGroups(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).get(source);
				PortLayout.getLayoutHelper(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).mark(targets, true);

				Point position = graph.getCellPoint(node.getCell());

				assign:
				{
					for (EdgeCursor cursor = node.edges(); cursor.ok(); cursor.next())
					{
						// All edges at the node get the same point, the node's cell position.
						graph.setEdgePoint(cursor.edge(), position);

						if (flag)
						{
							break assign;
						}
					}

					PortLayout.getLayoutHelper(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).unmark(targets);
				}

				PortLayout.getLayoutHelper(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).mark(source, true);
			}
		}

		for (EdgeCursor ec = new EdgeList(node.getIncidence()).cursor(); ec.ok(); ec.next())
		{
			Edge e = ec.edge();
			Node opposite = PortLayout.resolveNodeFor(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer)), e.source(), true);

			resolve:
			while (true)
			{
				Node groupNode = opposite;

				if (!PortLayout.getPortGroups(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).containsKey(groupNode))
				{
					break;
				}

				NodeList targets = (NodeList) PortLayout.getPortGroups(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).get(groupNode);
				PortLayout.getLayoutHelper(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).mark(targets, true);

				// One point from the edge is shared by all group members except the group node,
				// which keeps its own cell position.
				Point position = graph.getNewEdgePoint(e);

				for (NodeCursor nc = targets.cursor(); nc.ok(); nc.next())
				{
					Node n = nc.node();
					opposite = n;

					if (flag)
					{
						continue resolve;
					}

					if (n != groupNode)
					{
						graph.setCellPoint(n.getCell(), position);
					}
				}

				// Members are unmarked before the group node is marked, so afterwards only the
				// group node stays marked from this group.
				PortLayout.getLayoutHelper(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).unmark(targets);
				PortLayout.getLayoutHelper(LayoutAccess.portLayoutOf(PortLayoutBuilder.layoutOf(outer))).mark(groupNode, true);

				// Leaves the loop once the first group for this edge is handled.
				break;
			}

			if (flag)
			{
				break;
			}
		}
	}
}
