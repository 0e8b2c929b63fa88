/*
 * Frames a partition with placeholder nodes so the orthogonal router lays it out within the
 * partition's bounds. When a Partition exists and the inner layouter chain holds an
 * OrthogonalEdgeRouter, doLayout adds four border strips and spacing-sized nodes joined by edges
 * at the segment ends, hides the nodes of flagged cells, and runs the inner layouter with the
 * router in mode 2 and a PartitionSoaFilter over its data key. Afterwards it removes the nodes
 * marked in bm, restores the router's mode and data provider, and fixes each segment's start and
 * length. Otherwise it only delegates.
 */
package layout.orthogonal;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointCursor;
import app.layout.AbstractLayouter;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter;
import layout.grouping.LayoutFlags;
import app.layout.partition.BottomSegment;
import app.layout.partition.CellAssignment;
import app.layout.partition.Partition;
import app.layout.partition.TopSegment;
import app.util.EdgeTrial;

import java.util.HashMap;
import app.layout.LayoutGraph;

public class GroupBoundsLayout extends AbstractLayouter {
	
	public GroupBoundsLayout() { }
	
	public GroupBoundsLayout(Layouter inner) {
		super(inner);
	}

	public boolean canLayout(LayoutGraph data) {
		if (getCoreLayouter() == null)
			return true;
		// A full doLayout runs on data before the gate answers, so this check changes the layout;
		// with no inner layouter the answer is true.
		ParallelLayoutGate gate = new ParallelLayoutGate(this);
		doLayout(data);
		return gate.canLayout(data);
	}

	
	/**
	 * Creates a d-by-e node at p and marks it in bm; all marked nodes are removed once the inner
	 * layout is done.
	 */
	private Node createCorner(Point p, double d, double e, 
			NodeBoolMap bm, LayoutGraph data) {
		Node n = data.createNode();
		bm.setBool(n, true);
		data.setSize(n, d, e);
		data.setLocation(n, p);
		return n;
	}

	/**
	 * Returns the node already mapped to p, or creates, marks and maps a new d-by-e node there, so
	 * segment ends that fall on an equal point share one node.
	 */
	private Node getOrCreateNode(Point p, HashMap pmap, double d, double e, NodeBoolMap bm, LayoutGraph data) {
		Node n = (Node) pmap.get(p);
		if (n != null) {
			return n;
		}
		n = data.createNode();
		bm.setBool(n, true);
		data.setSize(n, d, e);
		data.setLocation(n, p.getX(), p.getY());
		pmap.put(p, n);
		return n;
	}
	
	public void doLayout(LayoutGraph rawData) {
		OrthogonalEdgeRouter stage = findStage();
		Partition p = Partition.of(rawData);
		
		if (p != null && stage != null) {
			
			NodeBoolMap bm = rawData.createNodeMap();
			
			// gather min and max information
			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double maxX = - Double.MAX_VALUE;
			double maxY = - Double.MAX_VALUE;
			// x bounds come from the top segments and y bounds from the bottom segments; top
			// segments 0+40 and 40+60 give minX 0 and maxX 100.
			for (PointCursor pc = p.getTopSegments().cursor(); pc.ok(); pc.next()) {
				TopSegment s = (TopSegment) pc.current();
				minX = Math.min(minX, s.getStart());
				maxX = Math.max(maxX, s.getStart() + s.getLength());
			}
			for (PointCursor pc = p.getBottomSegments().cursor(); pc.ok(); pc.next()) {
				BottomSegment s = (BottomSegment) pc.current();
				minY = Math.min(minY, s.getStart());
				maxY = Math.max(maxY, s.getStart() + s.getLength());
			}

			
			// create border nodes around the segments
			double spacing = stage.getSpacing();
			// Four strips of thickness spacing lie outside the box: with spacing 10 and a box of x
			// 0..100, y 0..50, the left strip is at (-10, 0) sized 10x50 and the top strip is at
			// (0, -10) sized 100x10.
			createCorner(new Point(minX - spacing, minY), spacing , maxY - minY, bm, rawData);
			createCorner(new Point(maxX, minY), spacing , maxY - minY, bm, rawData);
			createCorner(new Point(minX, minY - spacing), maxX - minX, spacing, bm, rawData);
			createCorner(new Point(minX, maxY), maxX - minX, spacing, bm, rawData);
				
			// create nodes at the ends of the top segments on both borders
			HashMap pmap = new HashMap();
			// Each top segment gets nodes at its two ends on both the minY and maxY lines; both
			// horizontal edges are added every time, the vertical ones only when their ends are
			// not yet connected.
			for (PointCursor pc = p.getTopSegments().cursor(); pc.ok(); pc.next()) {
				TopSegment s = (TopSegment) pc.current();
				Node n1 = getOrCreateNode(new Point(s.getStart(), minY), pmap, spacing, spacing, bm, rawData);
				Node n2 = getOrCreateNode(new Point(s.getStart()+s.getLength(), minY), pmap, spacing, spacing, bm, rawData);
				Node n3 = getOrCreateNode(new Point(s.getStart(), maxY), pmap, spacing, spacing, bm, rawData);
				Node n4 = getOrCreateNode(new Point(s.getStart()+s.getLength(), maxY), pmap, spacing, spacing, bm, rawData);
				// connect the segment ends on each border
				rawData.createEdge(n1, n2);
				rawData.createEdge(n3, n4);
				// connect the borders
				if (!rawData.isConnected(n1, n3)) {
					rawData.createEdge(n1, n3);
				}
				if (!rawData.isConnected(n2, n4)) {
					rawData.createEdge(n2, n4);
				}
			}

			// create nodes at the ends of the bottom segments on both borders
			for (PointCursor pc = p.getBottomSegments().cursor(); pc.ok(); pc.next()) {
				// Bottom segments mirror this along the minX and maxX lines, but here each edge is
				// added only if its ends are unconnected.
				BottomSegment s = (BottomSegment) pc.current();
				Node n1 = getOrCreateNode(new Point(minX, s.getStart()), pmap, spacing, spacing, bm, rawData);
				Node n2 = getOrCreateNode(new Point(maxX, s.getStart()), pmap, spacing, spacing, bm, rawData);
				Node n3 = getOrCreateNode(new Point(minX, s.getStart()+s.getLength()), pmap, spacing, spacing, bm, rawData);
				Node n4 = getOrCreateNode(new Point(maxX, s.getStart()+s.getLength()), pmap, spacing, spacing, bm, rawData);
				
				// connect the segment ends on each border
				if (!rawData.isConnected(n1, n2)) {
					rawData.createEdge(n1, n2);
				}
				if (!rawData.isConnected(n3, n4)) {
					rawData.createEdge(n3, n4);
				}

				// check left and right edge
				if (!rawData.isConnected(n1, n3)) {
					rawData.createEdge(n1, n3);
				}
				if (!rawData.isConnected(n2, n4)) {
					rawData.createEdge(n2, n4);
				}
			}
			
			EdgeTrial trial = new EdgeTrial(rawData);

			// The list is empty unless the graph is grouped and has a cell map, in which case it
			// holds the nodes of flagged cells.
			NodeList nl = collectFlaggedNodes(rawData);
			if (!nl.isEmpty()) {
				trial.hide(nl);
			}
			
				final Object graphKey;
				final DataMap parent;
				final DataMap child;
				final Object childKey;
				
				OrthogonalEdgeRouter doStage = stage; 
				final byte savedMode = doStage.getMode();
				
				graphKey = doStage.getDataKey();
				childKey = doStage.getSecondaryKey();
				
				parent = rawData.getDataMap(graphKey);
				
				child = rawData.getDataMap(childKey);

				// The filter gets the original maps and bm; mode 2 and the filter stay in place
				// only for the inner layout call and are undone below.
				PartitionSoaFilter filter = new PartitionSoaFilter(this, savedMode, parent, child, bm);
				doStage.setMode((byte) 2);
				rawData.addDataProvider(graphKey, filter);

				
				getCoreLayouter().doLayout(rawData);
				
				// Hidden nodes come back before the marked nodes are removed.
				trial.unhideAll();
				
				// remove the added nodes
				for (NodeCursor nodes = rawData.nodes(); nodes.ok(); nodes.next()) {
					if (bm.getBool(nodes.node()))
						rawData.removeNode(nodes.node());
				}

	            // revert expansion
	            doStage.setMode(savedMode);
	            // When no provider existed before, the data key stays empty after this removal.
	            rawData.removeDataProvider(graphKey);

		        // restore original Layout
		        if (parent != null)
		        	rawData.addDataProvider(graphKey, parent);
		        rawData.disposeNodeMap(bm);
	        
		        // adjust all segments
				for (PointCursor pc = p.getTopSegments().cursor(); pc.ok(); pc.next()) {
					// The positions the layout produced are frozen as the fixed start and length
					// of each segment.
					TopSegment s = (TopSegment) pc.current();
					s.setFixedStart(s.getStart());
					s.setFixedLength(s.getLength());
				}
				for (PointCursor pc = p.getBottomSegments().cursor(); pc.ok(); pc.next()) {
					BottomSegment s = (BottomSegment) pc.current();
					s.setFixedStart(s.getStart());
					s.setFixedLength(s.getLength());
				}
				
		} else if (getCoreLayouter() != null) {
			getCoreLayouter().doLayout(rawData);
		}
	}

	private NodeList collectFlaggedNodes(LayoutGraph rawData) {
		NodeList nl = new NodeList();
		DataMap parentMap = rawData.getDataMap(Partition.cellKey);
		if (LayoutFlags.isGrouped(rawData) && parentMap != null) {
			for (NodeCursor nc = rawData.nodes(); nc.ok(); nc.next()) {
				CellAssignment pd = (CellAssignment) parentMap.get(nc.node());
				if (pd != null && pd.isFlagged())
					nl.add(nc.node());
			}
		}
		return nl;
	}

	/**
	 * Descends through nested LayoutAlgorithm layouters to the first OrthogonalEdgeRouter,
	 * returning null at the first layouter that is not a LayoutAlgorithm.
	 */
	OrthogonalEdgeRouter findStage() {
		Layouter tmp = getCoreLayouter();
		while (tmp instanceof LayoutAlgorithm) { 
			if (tmp instanceof OrthogonalEdgeRouter)
				return (OrthogonalEdgeRouter) tmp;
			tmp = ((LayoutAlgorithm) tmp).getCoreLayouter();				
		}
		return null; 
	}

}
