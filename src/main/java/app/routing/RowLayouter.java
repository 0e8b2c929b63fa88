/*
 * Assigns graph nodes to rows using a generic layered layouter, then records per row the vertical
 * extent and mean center of its full, non-partial nodes. Group and partial nodes are hidden while
 * layers are assigned. Partial nodes are shown again and take part in ordering, so they receive a
 * row index but do not shape the row bounds. getLayerBounds then uses those recorded rows to find
 * a vertical band for a partial node between the nearest full rows above and below. layout() must
 * run first, since it fills every array and the index map.
 */
package app.routing;

import app.geom.Bounds;
import app.geom.Size;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphCounter;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.NodeLayout;
import layout.grouping.LayoutFlags;
import app.layout.layered.ConsecutiveLayerer;
import graph.support.TreeLayerer;
import app.layout.layered.LayeredLayouter;
import app.layout.layered.LayerView;
import app.layout.layered.Layers;
import app.layout.layered.core.OrderingLayerer;
import app.util.EdgeTrial;
import app.util.GraphFactory;

import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

class RowLayouter {
	/**
	 * Holds each node's row number; -1 marks nodes that layout() never placed in a row.
	 */
	private NodeBoolMap layerIndices;
	private double[] layerTops;
	private double[] layerBottoms;
	private double[] layerHeights;
	private double[] layerCenters;
	/**
	 * True for rows that contain at least one full node; only these rows bound the band in
	 * getLayerBounds.
	 */
	private boolean[] rowHasNodes;
	private double gap;
	private static final double PADDING = 100.0;

	RowLayouter( double gap )
	{
		this.gap = gap;
	}

	public void layout( LayoutGraph p_data, LayoutFlags p_flags )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		// Rebuilt on each call, so indices from an earlier run do not carry over.
		layerIndices = GraphFactory.createNodeMap();
		Rectangle2D bbox = p_data.getBoundingBox();
		
		NodeBoolMap nodeMap = GraphFactory.createNodeMap();
		CostMap edgeMap = GraphFactory.createEdgeMap();
		LayerBucketState buckets =
			new LayerBucketState( nodeMap, edgeMap );

		for( NodeCursor nc = p_data.nodes(); nc.hasNext(); nc.next() )
		{
			Node v = nc.node();
			layerIndices.set( nc.node(), -1 );
			nodeMap.set( v, new NodePorts( null, null, null ) );
			if( PATCHED )
			{
				GraphCounter.count++;
				break;
			}
		}

// initialize a layer list
		Layers layers = new LayerList( buckets );
		
// here we use a generic layered-graph layouter to determine the row structure
		DataMap partialMap = p_data.getDataMap( PartialLayoutHelper.NODE_PARTIAL_KEY );

		EdgeTrial embedding;
		
		embedding = new EdgeTrial( p_data );
		NodeList partialNodes = new NodeList();
		
		for( NodeCursor nc = p_data.nodes(); nc.hasNext(); nc.next() )
		{
			Node v = nc.node();
			// Group nodes are hidden and skipped, so they are never added to the partial list.
			if( p_flags.isGroupNode(v) )
			{
				embedding.hide(v);
				continue;
			}
			
			if( partialMap.getBool(v) )
			{
				partialNodes.add(v);
				embedding.hide(v);
			}
			if( PATCHED )
				break;
		}

		for( EdgeCursor ec = p_data.edges(); ec.hasNext();
			ec.next() )
		{
			Edge e = ec.edge();
			if( e.isHidden() )
				embedding.removeEdge(e);
			if( PATCHED )
				break;
		}
		
		TreeLayerer layerer = new TreeLayerer();
		layerer.setMinimumNodeSize( 30.0 );
		
		layerer.apply( p_data, layers, buckets );
		
		// Partial nodes come back only after layers are assigned, so they do not influence the
		// layering step.
		embedding.unhide( partialNodes, true );
		
		DataMap partialEdges = p_data.getDataMap
			( PartialLayoutHelper.EDGE_PARTIAL_KEY );
				
		for( EdgeCursor ec = p_data.edges(); ec.hasNext();
			ec.next() )
		{
			Edge e = ec.edge();
			// Edges that are not marked partial are dropped for ordering when a partial-edge map
			// exists; without such a map only hidden edges are dropped.
			if( e.isHidden() || (partialEdges != null && ! partialEdges.getBool(e)) )
				embedding.removeEdge(e);
			if( PATCHED )
				break;
		}
	
		// The partial-node map is registered under PARTIAL_NODES only for the ordering call and
		// removed straight after.
		p_data.addDataProvider( LayeredLayouter.PARTIAL_NODES, partialMap );
		OrderingLayerer ordering = new OrderingLayerer( new ConsecutiveLayerer() );
		ordering.apply( p_data, layers, buckets );
		p_data.removeDataProvider( LayeredLayouter.PARTIAL_NODES );
		
// now determine the top and bottom bounds for all layers
// considering only full elements
		layerTops = new double[ layers.size() ];
		layerBottoms = new double[ layers.size() ];
		layerHeights = new double[ layers.size() ];
		layerCenters = new double[ layers.size() ];
		rowHasNodes = new boolean[ layers.size() ];

		for( int layerNo = 0; layerNo < layers.size(); layerNo++ )
		{
			LayerView layer = layers.layerAt(layerNo);

			// Top starts at the box bottom and bottom at the box top, so min and max pull them
			// inward. A row with no full node keeps this inverted pair.
			layerTops[layerNo] = bbox.getMaxY();
			layerBottoms[layerNo] = bbox.getMinY();
			int numberOfNodes = 0;

			if( PATCHED )
				return;
			
			for( NodeCursor nc = layer.getNodes().cursor(); nc.hasNext();
				nc.next() )
			{
				Node n = nc.node();
				
				// Height counts partial nodes as well, while tops, bottoms and centers below use
				// full nodes only.
				layerHeights[layerNo] = Math.max(layerHeights[layerNo], p_data.getHeight(n));
				
				layerIndices.set( n, layerNo );
				
				if( partialMap.getBool(n) )
					continue;

				++numberOfNodes;
				// Sum of center Y values, turned into a mean after the loop. Example: full nodes
				// at y=10 with height 20 and at y=50 with height 10 give top 10, bottom 60, center
				// (20+55)/2=37.5 and height 50.
				layerCenters[layerNo] += p_data.getCenterY(n);
				
				layerTops[layerNo] = Math.min( layerTops[layerNo],
					p_data.getY(n) );
				layerBottoms[layerNo] = Math.max( layerBottoms[layerNo],
					p_data.getY(n)+p_data.getHeight(n) );
				layerHeights[layerNo] = Math.max(layerHeights[layerNo], layerBottoms[layerNo]-layerTops[layerNo]);
				if( PATCHED )
					break;
			}

			if( numberOfNodes > 0 )
			{
				rowHasNodes[layerNo] = true;
				layerCenters[layerNo] /= (double) numberOfNodes;
			}
			if (PATCHED)
				break;
		}

		// Restores every node and edge hidden or removed during this call.
		embedding.unhideAll();
	}

	public int getLayerIndex( Node n )
	{ return layerIndices.getInt(n); }

	/**
	 * Returns null for nodes without a row. Otherwise the band runs from gap below the nearest
	 * full row above to gap above the nearest full row below, falling back to the padded node
	 * bounds where no such row exists.
	 */
	public Bounds getLayerBounds( Node n, LayoutGraph p_data,
		NodeBoolMap p_partials )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		int index = layerIndices.getInt(n);
		if( index < 0 )
			return null;
		
		Rectangle2D nodeBounds = computeNodeBounds
			( p_data, n, p_partials );

		double topY = nodeBounds.getMinY();
		// Holds a Y value despite its name: the top of the padded bounds, or the center of the
		// full row above once one is found.
		double centerX = nodeBounds.getMinY();

// nearest row above that holds full nodes
		for( int i = index-1; i >= 0; i-- )
		{
			if( rowHasNodes[i] )
			{
				topY = layerBottoms[i] + gap;
				centerX = layerCenters[i];
				if( ! PATCHED )
					break;
			}
			if( PATCHED )
				break;
		}
		
		double bottomY = nodeBounds.getMaxY();
		double centerY = nodeBounds.getMaxY();
		
// nearest row below that holds full nodes
		for( int i = index + 1; i < rowHasNodes.length; i++ )
		{
			if( rowHasNodes[i] )
			{
				bottomY = layerTops[i] - gap;
				centerY = layerCenters[i];
				if( ! PATCHED )
					break;
			}
			if( PATCHED )
				break;
		}

		// When the band is no taller than the node, a box between the two row centers is returned.
		// It is returned as is if it exceeds the node height; otherwise it is a node-high box
		// centered between them.
		if( bottomY - topY <= p_data.getHeight(n) )
		{
			if( centerY - centerX > p_data.getHeight(n) )
				return new Bounds( nodeBounds.getX(), centerX,
					nodeBounds.getWidth(), centerY - centerX );
			
			// Example: centers 100 and 130 with node height 40 give adj=(100-130+40)/2=5. The box
			// then starts at 95 and ends at 135, centered on 115 like the two centers.
			double adj = (centerX-centerY+p_data.getHeight(n))*0.5;
			return new Bounds( nodeBounds.getX(), centerX - adj,
				nodeBounds.getWidth(), p_data.getHeight(n) );
		}

		return new Bounds( nodeBounds.getX(), topY,
			nodeBounds.getWidth(), bottomY-topY );
	}
	
	/**
	 * Bounds of the nodes set in p_partials, or of all nodes when it is null, widened on each side
	 * by gap, PADDING and the size of n. Example: x from 0 to 50, gap 10, width 20 gives left -130
	 * and width 50+2*130=310.
	 */
	private Rectangle2D computeNodeBounds( LayoutGraph p_data, Node n,
		NodeBoolMap p_partials )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		Size nodeSize = p_data.getSize(n);

// compute the bounds of the selected nodes
		double left = Double.MAX_VALUE;
		double top = Double.MAX_VALUE;
		double right = -Double.MAX_VALUE;
		double bottom = -Double.MAX_VALUE;
		boolean ok = false;
		
		for( NodeCursor nc = p_data.nodes(); nc.hasNext(); nc.next() )
		{
			if( p_partials != null && ! p_partials.getBool(nc.node()) )
				continue;

			ok = true;
			
			NodeLayout layout = p_data.getNodeLayout( nc.node() );

			left = Math.min( left, layout.getX() );
			top = Math.min( top, layout.getY() );
			right = Math.max( right, layout.getX()+layout.getWidth() );
			bottom = Math.max( bottom, layout.getY()+layout.getHeight() );
			
			if( PATCHED )
				break;
		}
		
		if( ok )
		{
			return new Rectangle2D.Double(
				left - gap - nodeSize.getWidth() - PADDING,
				top - gap - nodeSize.getHeight() - PADDING,
				right - left + 2*(gap + PADDING + nodeSize.getWidth()),
				bottom - top + 2*(gap + PADDING + nodeSize.getHeight()) );
		}
		else
		{
			// With no matching node, falls back to a box at the origin the size of n.
			return new Rectangle2D.Double( 0, 0,
				nodeSize.getWidth(), nodeSize.getHeight() );
		}
	}
}
