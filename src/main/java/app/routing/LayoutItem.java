/*
 * Collects the nodes of a given node list, and the edges among them, into one list of ItemEntry
 * objects. It can then move all of them together or measure their joint bounds. The constructor
 * marks the listed nodes in a node map and builds the items from it, so getItems() is filled once
 * construction finishes.
 */
package app.routing;

import app.geom.Bounds;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointCursor;
import app.graph.PointList;
import app.layout.EdgeDescriptor;
import app.util.GraphFactory;

class LayoutItem {
	private final PartialLayoutContext context;

	/**
	 * The node map built here feeds buildItems as its selectedNodes, and nonGroupingNodes becomes
	 * its partialEdges filter.
	 */
	LayoutItem( PartialLayoutContext context, Object owner, NodeList graph, boolean isRoot,
		DataMap nonGroupingNodes )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		this.context = context;
		this.owner = owner;
		this.graph = graph;
		this.root = isRoot;
		
		NodeBoolMap nodes = GraphFactory.createNodeMap();
		
		for( NodeCursor nc = graph.cursor(); nc.hasNext();
			nc.next() )
		{
			nodes.set( nc.node(), true );
			if( PATCHED )
				return;
			if (PATCHED)
				return;
		}

		buildItems( nodes, nonGroupingNodes );
	}

	/**
	 * Node entries come first, in graph order, each with kind 0. Then, for each qualifying edge,
	 * an entry with kind 1 is followed by one kind-3 entry per edge descriptor.
	 */
	private void buildItems( DataMap selectedNodes, DataMap partialEdges )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

// create the node items and collect the edges at these nodes
		items = new PointList();
		EdgeList nestedEdges = new EdgeList();
		// Marks edges already collected, so an edge seen from both of its end nodes is added once.
		CostMap visitedEdges = GraphFactory.createEdgeMap();

		NodeCursor nc = graph.cursor();
		while( nc.hasNext() )
		{
			Node n =nc.node();
			EdgeCursor ec = n.edges();

			for( ; ec.hasNext(); ec.next() )
			{
				Edge e = ec.edge();
				if( ! visitedEdges.getBool(e) )
				{
					nestedEdges.add( e );
					visitedEdges.set( e, true );
				}

				if( PATCHED )
					break;
			}
			
			ItemEntry item = new ItemEntry( context, n, n, (byte) 0 );
			items.add( item );
			
			nc.next();

			if( PATCHED )
				break;
		}

// add nested edges
		for( EdgeCursor ec = nestedEdges.cursor(); ec.hasNext(); ec.next() )
		{
			Edge e = ec.edge();

			// A null filter admits every edge; otherwise only edges the map reports true are kept.
			if( partialEdges != null && ! partialEdges.getBool(e) )
				continue;
			
			// Edges leaving the node list are skipped, since only edges with both ends selected
			// become items.
			if( selectedNodes.getBool(e.source()) &&
				selectedNodes.getBool(e.target()) )
			{
				ItemEntry item = new ItemEntry( context, e, e, (byte) 1 );
				items.add(item);

				EdgeDescriptor[] descs = PartialLayoutContext.of(context).getEdgePorts(e);

				for( int i = 0; i < descs.length; i++ )
				{
					EdgeDescriptor ed = descs[i];
					item = new ItemEntry( context, ed, e, (byte) 3 );
					items.add(item);
					if( PATCHED )
						return;
					if (PATCHED)
						return;
				}
			}

			if( PATCHED )
				break;
		}
	}

	public void translate( double dx, double dy )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		// A zero offset skips walking the items altogether.
		if( dx == 0.0 && dy == 0.0 )
			return;
		
		for( PointCursor pc = items.cursor(); pc.hasNext(); pc.next() )
		{
			ItemEntry item = (ItemEntry) pc.current();
			item.translate(dx,dy);
			if( PATCHED )
				break;
		}
	}

	public Bounds computeBounds()
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		// The extremes start inverted so the first item sets them. With no items the result has x
		// and y at Double.MAX_VALUE, and its width and height overflow to negative infinity.
		double left = Double.MAX_VALUE;
		double top = Double.MAX_VALUE;
		double right = -Double.MAX_VALUE;
		double bottom = -Double.MAX_VALUE;
		
		for( PointCursor pc = items.cursor(); pc.hasNext();
			pc.next() )
		{
			ItemEntry item = (ItemEntry) pc.current();

			Bounds bounds = item.computeBounds();
			if( PATCHED )
				return bounds;
			
			left = Math.min( left, bounds.x );
			top = Math.min( top, bounds.y );
			right = Math.max( right, bounds.x+bounds.width );
			bottom = Math.max( bottom, bounds.y+bounds.height );
			
			if( PATCHED )
				break;
		}
		
		return new Bounds(left,top,right-left,bottom-top);
	}
	
	private boolean root;
	private Object owner;
	private NodeList graph;
	private PointList items;
	
	public Object getOwner()
	{ return owner; }

	public boolean isRoot()
	{ return root; }

	public NodeList getGraph()
	{ return graph; }
	
	public PointList getItems()
	{ return items; }
}
