/*
 * Tracks one lane of an owner: its nodes and the greatest reach of those nodes on either side of a
 * lane coordinate. getExtent combines that reach, the offset and the next lane's reach into the
 * gap to the next lane.
 */
package app.diagram.layout;

import app.graph.Node;
import app.graph.NodeList;

class Lane
{
	private int index;
	private LaneOwner owner;
	private NodeList nodes = new NodeList();
	private double offset;
	private double maxRight;
	private double maxLeft;
	private double spacing;

	Lane(int idx, LaneOwner owner)
	{
		this.owner = owner;
		index = idx;
	}

	void addNode(Node node, Span span, Matrix2D matrix)
	{
		nodes.add(node);

		Placement placement = new Placement(matrix.getInverse(), owner.getPlacementInfo().getPlacementOf(node));

		// coord is the placement's min y plus its dy times spacing. Example: min y 10, dy 2,
		// spacing 5 and span 0 to 30 give coord 20, so angle1 is 20 and angle2 is 10.
		double coord = placement.getMinY() + placement.getDy() * spacing;
		double angle1 = coord - span.getMin();
		double angle2 = span.getMax() - coord;

		// Both maxima start at 0 and only grow, so a negative reach never counts.
		if (angle1 > maxRight)
		{
			maxRight = angle1;
		}

		if (angle2 > maxLeft)
		{
			maxLeft = angle2;
		}
	}

	void addNodeWithOffset(Node node, LayoutContext context, Matrix2D matrix, double left, double right)
	{
		Offsets offsets = context.getNodeOffsets(node);
		Span span = new Span(matrix, offsets);
		Placement placement = new Placement(matrix.getInverse(), owner.getPlacementInfo().getPlacementOf(node));

		double coord = placement.getMinY() + placement.getDy() * spacing;
		// Same as addNode, but the span comes from the context's offsets for the node and the
		// given margins are added; the node is not put into the list.
		double angle1 = coord - span.getMin() + left;
		double angle2 = span.getMax() - coord + right;

		if (angle1 > maxRight)
		{
			maxRight = angle1;
		}

		if (angle2 > maxLeft)
		{
			maxLeft = angle2;
		}
	}

	public double getMaxLeft()
	{
		return maxLeft;
	}

	public double getMaxRight()
	{
		return maxRight;
	}

	NodeList getNodes()
	{
		return nodes;
	}

	int getIndex()
	{
		return index;
	}

	LaneOwner getOwner()
	{
		return owner;
	}

	public double getSpacing()
	{
		return spacing;
	}

	Lane nextLane()
	{
		return LaneOwner.getLane(getOwner(), index + 1);
	}

	/**
	 * Sums this lane's left reach, its offset and the right reach of the lane at index + 1 of the
	 * same owner.
	 */
	public double getExtent()
	{
		double temp = nextLane().getMaxRight();

		return getMaxLeft() + offset + temp;
	}

	public void setOffset(double offset)
	{
		this.offset = offset;
	}

	public double getOffset()
	{
		return offset;
	}

	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}
}
