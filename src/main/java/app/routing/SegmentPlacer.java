/*
 * Finds a vertical region for placing routing segments near a row of nodes and turns it into a
 * sorted set of segments. createBlock derives the region in one of two ways. For a floating first
 * node it uses that node's partial up and down edges; for any other row it searches for the height
 * that separates the most port demands of incoming partial edges. computeSegments then either
 * passes the region to SegmentBuilder or returns one wide horizontal segment through the region's
 * anchor.
 */
package app.routing;

import app.geom.DoubleInsets;
import app.geom.Point;
import app.geom.Size;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.GraphBounds;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import app.layout.LayoutGraph;

class SegmentPlacer {
	private double spacing;
	private static final double defaultSpacing = 30.0;

	public SegmentPlacer()
	{
		this.spacing = defaultSpacing;
	}

	public void setSpacing( double p_spacing ) { spacing = p_spacing; }
	public double getSpacing() { return spacing; }

	/**
	 * The region is built from the edge list stored in p_incoming under the block key, so that map
	 * must hold an EdgeList for p_block.
	 */
	public SortedSet computeSegments( LayoutGraph p_data,
		NodeList p_block, NodeList p_sources,
		NodeBoolMap p_partials, Map p_incoming,
		Point p_portCenter, boolean p_forward,
		NodeBoolMap p_floating,
		NodeBoolMap p_restricted )
	{
		Region blockRegion = createBlock( p_data, p_block, p_partials,
			(EdgeList) p_incoming.get(p_block),
			p_portCenter, p_floating, p_restricted );

		SortedSet segments;

		if( p_forward )
		{
			segments = SegmentBuilder.buildSegments( p_data,
				p_sources, p_block,
				blockRegion,
				p_portCenter, true, spacing);
			if( ! PartialLayoutHelper.DEBUG )
				return segments;
		}

		segments = new TreeSet(Segment.ORDERING);

		Rectangle bbox = p_data.getBoundingBox();
		
		double leftX = bbox.getMinX();
		double rightX = bbox.getMaxX();
		
		// Example: a bounding box from x=100 to x=300 gives a segment from -100 to 500, extending
		// the box by its own width on each side.
		segments.add( new Segment( new Point(leftX - (rightX-leftX), blockRegion.getAnchor().getY()),
			new Point(rightX + (rightX-leftX), blockRegion.getAnchor().getY()), 0 ) );

		return segments;
	}

	private Region createBlock( LayoutGraph p_data, NodeList p_row,
		NodeBoolMap p_partials, EdgeList p_incoming,
		Point p_portCenter, NodeBoolMap p_floating,
		NodeBoolMap p_restricted )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;
		
		Rectangle bbox = p_data.getBoundingBox();
		double blockX = bbox.getMinX();
		// The max X and max Y are stored here, so differences with blockX and blockY give width
		// and height.
		double blockWidth = bbox.getMaxX();
		double blockY = bbox.getMinY();
		double blockHeight = bbox.getMaxY();

		double totalHeight = blockHeight-blockY;

		Rectangle2D portBounds =
			GraphBounds.getBoundingBox(p_data, p_row.cursor() );
		
		double aboveHeight = portBounds.getMinY();
		
		DataMap upKey = p_data.dataMap(
			PartialLayoutHelper.EDGE_PARTIAL_KEY );

		// Only the row's first node decides which branch runs; a floating first node gets a region
		// fitted between its partial up and down neighbors.
		if( p_floating.getBool( p_row.first() ) )
		{
			LayoutFlags flags = new LayoutFlags(p_data);
			Node center = p_row.first();
			EdgeList ups = flags.getUpEdges(center);
			EdgeList downs = flags.getDownEdges(center);
			if( ups == null )
				ups = new EdgeList();
			if( downs == null )
				downs = new EdgeList();
			boolean hasInUp = false;
			boolean hasInDown = false;

			if( (ups == null || ups.size() == 0) &&
				(downs == null || downs.size() == 0) )
			{
				ups.appendAll( center.getWidth() );
				downs.appendAll( center.getHeight() );
			}

			// Starts at the box top and rises to the largest source center Y of any up edge marked
			// partial; hasInUp records that such an edge was found.
			double segTop = blockY;

// get the largest source y of the upward edges
			for( EdgeCursor ec = ups.cursor(); ec.hasNext(); ec.next() )
			{
				Edge e = ec.edge();
				
				if( upKey != null && upKey.getBool(e) &&
					p_data.getCenterY( e.source() ) > segTop )
				{
					segTop = p_data.getCenterY( e.source() );
					hasInUp = true;
				}

				if( PATCHED )
					break;
			}

			double segBottom = blockHeight;

// get the smallest target y of the downward edges
			for( EdgeCursor lec = downs.cursor(); lec.hasNext(); lec.next() )
			{
				Edge e = lec.edge();

				if( upKey != null && upKey.getBool(e) &&
					p_data.getCenterY( e.target() ) < segBottom )
				{
					segBottom = p_data.getCenterY( e.target() );
					hasInDown = true;
				}

				if( PATCHED )
					break;
			}

			double centerHeight = 0.0;

			// p_restricted must hold a Size for the first node, since its height is read without a
			// check.
			Size size = (Size) p_restricted.get( center );

			double height = size.getHeight();

			if( hasInUp && hasInDown )
			{
				height = segBottom - segTop;

				if( PATCHED )
					height = size.getHeight();
			}

			// The node never shrinks below its restricted height; the result is written back both
			// to p_restricted and to the graph.
			height = Math.max( size.getHeight(), height );

			size = new Size( size.getWidth(), height );
			p_restricted.set( center, size );
			p_data.setSize( center, size );

			double centerY = 0.0;
			DoubleInsets insets = DoubleInsets.valueOf(
				p_data.dataMap(GroupingKeys.GROUP_INSETS_KEY).get(center) );

			// With both bounds found, the center is their midpoint; with one bound it is offset
			// from it by half the height plus spacing and the group inset. With neither bound it
			// stays 0.
			if( hasInUp && hasInDown )
			{
				centerY = ( segBottom + segTop ) / 2.0;
			}
			else if( hasInUp && ! hasInDown )
			{
				centerY = segTop +
					size.getHeight()/2.0 + spacing + insets.top;
			}
			else if( ! hasInUp && hasInDown )
			{
				centerY = segBottom -
					size.getHeight()/2.0 - spacing - insets.bottom;
			}
			
			// The region is three box widths wide, extending one box width beyond each side.
			double regionX = blockX - (blockWidth-blockX);
			double regionY = centerY - height/2.0;
			double regionWidth = 3*(blockWidth - blockX);
			double regionHeight = height;
			Point portCenter =
				new Point( p_portCenter.getX(), centerY );

			flags.dispose();

			return new Region( regionX, regionY, regionWidth,
				regionHeight, portCenter );
		}
		
		NodeBoolMap blockLenghts = p_data.createNodeMap();

		for( NodeCursor nc = p_row.cursor(); nc.hasNext(); nc.next() )
		{
			Node n = nc.node();
			// Stores each row node's center Y as an offset from the top of the row's bounding box.
			blockLenghts.set( n, p_data.getCenter(n).getY() - aboveHeight );
			if( PATCHED )
				break;
		}

		PortSpec[] currentPorts = new PortSpec[p_incoming.size()];
		
		int index = 0;

// gather the port specifications
		for( EdgeCursor ec = p_incoming.cursor(); ec.hasNext(); ec.next() )
		{
			Edge e = ec.edge();

			if( PATCHED )
				break;

// which edge-ends do we have to consider?
			if( upKey != null && ! upKey.getBool(e) )
			{
				// Edges not marked partial leave a null slot but still advance the index, keeping
				// slots aligned with p_incoming.
				index++;
				continue;
			}
			
			if( p_partials.getBool(e.source()) )
			{
				double currentSize =
					p_data.getCenterY( e.source() ) +
						p_data.getHeight( e.source() )/2.0 +
						spacing - blockLenghts.getDouble( e.target() );

				currentPorts[index] = new PortSpec( currentSize,
					(byte) 0 );
			}
			
			// If both ends are partial, this target-side port replaces the source-side port just
			// stored in the same slot.
			if( p_partials.getBool(e.target()) )
			{
				double currentSize =
					p_data.getCenterY( e.target() ) -
						p_data.getHeight( e.target() )/2.0 -
						spacing - p_data.getHeight( e.source() ) -
						blockLenghts.getDouble( e.source() );

				currentPorts[index] = new PortSpec( currentSize,
					(byte) 1 );
			}
			
			index++;
		}

		p_data.disposeNodeMap( blockLenghts );
		
// find the partition that separates the most ports
		int bestNumberOfHits = 0;
		double bestPartition = 0.0;
		double bestUpSpacing = totalHeight;
		double bestDownSpacing = totalHeight;

		// Each non-null port size is tried as a split height. A side-1 port at or above it and a
		// side-0 port at or below it each count as a hit, and the closest distance on each side is
		// kept. Only a strictly higher count replaces the best, so the first candidate wins ties.
		for( int i = 0; i < currentPorts.length; i++ )
		{
			if( currentPorts[i] == null )
				continue;
			
			double testPartition = currentPorts[i].getSize();

			double upSpacing = totalHeight;
			double downSpacing = totalHeight;
			int numberOfHits = 0;
			
			for( int k = 0; k < currentPorts.length; k++ )
			{
				if( currentPorts[k] == null )
					continue;

				if( currentPorts[k].getSize() >= testPartition &&
					currentPorts[k].getSide() == 1 )
				{
					double up = currentPorts[k].getSize() - testPartition;

					if( up < upSpacing )
						upSpacing = up;
					
					numberOfHits++;
				}

				if( currentPorts[k].getSize() <= testPartition &&
					currentPorts[k].getSide() == 0 )
				{
					double down = testPartition - currentPorts[k].getSize();

					if( down < downSpacing )
						downSpacing = down;

					numberOfHits++;
				}
			}

			// Example: ports (10, side 0), (30, side 1) and (20, side 0) give 2 hits at 10 and 3
			// at 30, while the 3 hits at 20 do not replace the earlier best. That leaves partition
			// 30, down spacing 10 and up spacing 0.
			if( numberOfHits > bestNumberOfHits )
			{
				bestNumberOfHits = numberOfHits;
				bestPartition = testPartition;
				bestDownSpacing = downSpacing;
				bestUpSpacing = upSpacing;
			}
		}

		// Without any port the partition stays 0 and both spacings stay at the total height,
		// giving a region twice the box height around half the row height.
		double regionY = bestPartition + portBounds.getHeight()/2.0;

		return new Region( blockX - (blockWidth-blockX),
			regionY - bestDownSpacing, 3*(blockWidth - blockX),
			bestDownSpacing + bestUpSpacing,
			new Point( p_portCenter.getX(), regionY ) );
	}
}
