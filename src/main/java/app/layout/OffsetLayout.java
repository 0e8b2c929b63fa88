package app.layout;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.PointList;
import app.util.GraphFactory;

/**
 * Extends {@link AbstractLayouter} to keep the fixed end points of edges
 * after the core layout has run.
 */
public class OffsetLayout extends AbstractLayouter
{

	/**
	 * Specifies if a moved fixed port gets a bend at its old position
	 * instead of being reset to it.
	 */
	private boolean enabled = true;

	/**
	 * Constructs a new <code>OffsetLayout</code>-Layout.
	 */
	public OffsetLayout()
	{
		super();
	}

	/**
	 * Constructs new <code>OffsetLayout</code>-Layout with the given {@link Layouter},
	 * that does the actual layout.
	 * @param coreLayout the {@link Layouter} to perform the actual layout
	 */
	public OffsetLayout(Layouter coreLayout)
	{
		super(coreLayout);
	}

	/**
	 * Returns whether the {@link OffsetLayout#enabled enabled} flag is set. The
	 * flag specifies if a moved fixed port gets a bend at its old position
	 * instead of being reset to it.
	 * @return {@link OffsetLayout#enabled enabled}
	 * @see OffsetLayout#setEnabled(boolean)
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Sets the {@link OffsetLayout#enabled enabled} flag. The flag specifies if
	 * a moved fixed port gets a bend at its old position instead of being
	 * reset to it.
	 * @param enabled new value for {@link OffsetLayout#enabled enabled}
	 * @see OffsetLayout#isEnabled()
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/* (non-Javadoc)
	 * @see Layouter#canLayout(LayoutGraph)
	 */
	public boolean canLayout(LayoutGraph graph)
	{
		return canLayoutCore(graph);
	}

	/* (non-Javadoc)
	 * @see Layouter#doLayout(LayoutGraph)
	 */
	public void doLayout(LayoutGraph graph)
	{
		boolean skip = LayoutGraph.stopRequested;
		// Without a core layouter the graph is left unchanged.
		if (getCoreLayouter() == null)
		{
			// return, because we cannot do anything.
			return;
		}
		DataMap edgeSNFDP = graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey);
		DataMap edgeTNFDP = graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey);
		// With neither constraint map there is nothing fixed to keep.
		if ((edgeSNFDP == null) && (edgeTNFDP == null))
		{
			// if nothing is set, do the default-layout
			doLayoutCore(graph);
			return;
		}

		// map for the source points
		CostMap sources = GraphFactory.createEdgeMap();

		// map for the target points
		CostMap targets = GraphFactory.createEdgeMap();

		// list of egdes that have a fixed port.
		EdgeList fixedPorts = new EdgeList();

		// iterate over the edges
		boolean someFixed = false;
		// Points are recorded before the core layout so they can be compared with the ones it
		// produces.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
		{
			Edge edge = ec.edge();
			someFixed = hasFlag(edge, edgeSNFDP);
			if (skip)
			{
				break;
			}
			// check for fixed source point
			if (someFixed)
			{
				// remember actual source-point.
				sources.set(edge, graph.getSourcePoint(edge));
				// remember this edge
				fixedPorts.add(edge);
			}

			// check for fixed target point
			if (hasFlag(edge, edgeTNFDP))
			{
				// remember the actual target-point
				targets.set(edge, graph.getTargetPoint(edge));
				// remember this edge
				if (sources.get(edge) == null)
				{
					// An edge fixed at both ends is listed once, because the source check above
					// already added it.
					fixedPorts.add(edge);
				}
			}

		}

		// do the actual layout
		doLayoutCore(graph);

		// we will insert a line between the new and the old "port-position"
		// iterate over the fixed ports
		for (EdgeCursor ec = fixedPorts.cursor(); ec.ok(); ec.next())
		{
			Edge edge = ec.edge();
			PointList bends = null;

			// handle the source point

			// get the old source point
			Point oldSource = (Point) sources.get(edge);

			// has the port moved?
			if ((oldSource != null) && (!graph.getSourcePoint(edge).equals(oldSource)))
			{
				// When enabled, the old point becomes a bend and the new port stays. Otherwise the
				// port is set back and the route from the core layout is kept.
				if (enabled)
				{
					// The source bend goes first and the target bend last on the same list, which
					// is written once below.
					bends = graph.getPointList(edge);
					// add the old point as first bend
					bends.addFirst(offsetFor(oldSource, edge.source(), graph));
				}
				else
				{
					graph.setSourcePoint(edge, oldSource);
				}
			}

			// handle the target point

			// get the old target point
			Point oldTarget = (Point) targets.get(edge);

			// has the port moved?
			if ((oldTarget != null) && (!graph.getTargetPoint(edge).equals(oldTarget)))
			{
				if (enabled)
				{
					// get the bends
					if (bends == null)
					{
						bends = graph.getPointList(edge);
					}
					// add the old point as last bend
					bends.addLast(offsetFor(oldTarget, edge.target(), graph));
					if (skip)
					{
						graph.setTargetPoint(edge, oldTarget);
					}
				}
				else
				{
					graph.setTargetPoint(edge, oldTarget);
				}
			}

			if (bends != null)
			{
				graph.setPoints(edge, bends);
			}
			
			if (skip)
			{
				break;
			}
		}
	}

	/**
	 * Returns the given point moved by the center of the given node.
	 * @param p a point
	 * @param n a node
	 * @param graph the Graph to hold the layoutInformation
	 * @return the point moved by the center of the given node.
	 */
	private static Point offsetFor(Point p, Node n, LayoutGraph graph)
	{
		// Stored points are treated as offsets from the node's center after layout. E.g.
		// offset (5, -10) with the center at (100, 200) gives (105, 190).
		return new Point(graph.getCenterX(n) + p.getX(), graph.getCenterY(n)
				+ p.getY());
	}

	/**
	 * Checks if the given edge has an associated {@link LayoutInfo#isFixed() fixed-flag}.
	 * @param edge an edge
	 * @param edgeDPs a DataProvider, where the flags will be looked up
	 * @return <code>true</code>, if the given edge has the
	 *         {@link LayoutInfo#isFixed() fixed-flag},<br>
	 *         <code>false</code>, otherwise
	 */
	private static boolean hasFlag(Edge edge, DataMap edgeDPs)
	{
		// A missing map or entry counts as not fixed, and a present entry must be a LayoutInfo.
		return ((edgeDPs != null) && (edgeDPs.get(edge) != null) && (((LayoutInfo) edgeDPs.get(edge))
				.isFixed()));
	}
}
