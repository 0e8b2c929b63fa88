package layout.orthogonal;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeCursor2;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointList;
import app.layout.AbstractLayouter;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter;
import app.layout.NodeLayout;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;

import java.util.HashSet;
import java.util.Set;
import app.layout.LayoutGraph;

/**
 *  Reroutes the edges at group nodes.
 *  Attention: this stage may add nodes to the graph
 */
public class GroupBorderRouter extends AbstractLayouter {
	
	boolean borderRouted = false;
	/**
	 * Key under which the map of added nodes is published; it is set only when group nodes get a
	 * replacement node and is removed again before doLayout returns.
	 */
	static final Object borderNodeKey = "GroupNodeRouterStage#GROUP_BORDER_NODE_DBKEY";
	
	/**
	 * When false, group nodes are removed without a replacement node and self loop.
	 */
	boolean routeWhenSpaced = true;
	
	
	public GroupBorderRouter() { }
	
	public GroupBorderRouter(Layouter inner) {
		super(inner);
	}
	
	/**
	 * Without an inner layouter any graph is accepted. Otherwise doLayout runs on data before the
	 * gate, created beforehand, decides.
	 */
	public boolean canLayout(LayoutGraph data) {
		if (getCoreLayouter() == null)
			return true;
		SequenceLayoutGate gate = new SequenceLayoutGate(this);
		doLayout(data);
		return gate.canLayout(data);
	}
	
	
	/**
	 * Removes all group nodes, optionally replacing each by a spacing-sized node with a self loop
	 * along its bounds. It then runs the inner layouter with a filter installed and lays out the
	 * edges at groups in batches until none remain. Finally it reconnects those edges and restores
	 * the data maps.
	 */
	public void doLayout(final LayoutGraph graph) {
		
		OrthogonalEdgeRouter stage = findStage();
		DataMap groups = graph.getDataMap(GroupingKeys.GROUP_KEY);
		
		if (LayoutFlags.isGrouped(graph) && stage != null) {

			boolean modifyGraph = routeWhenSpaced;
			
			// A spacing of zero or less disables the replacement nodes even when routeWhenSpaced
			// is set.
			if (stage.getSpacing() <= 0.0)
				modifyGraph = false;
		
			// edge <-> original source node
			final CostMap terminalMap = graph.createEdgeMap();
			// edge <-> original target node
			final CostMap sourceMap = graph.createEdgeMap();

			// edges at group nodes
			final EdgeList edges = new EdgeList();
			// removed group nodes
			final NodeList virtualChildren = new NodeList();
			// all added nodes
			final NodeBoolMap newNodes = graph.createNodeMap();
            
			if (modifyGraph)
				graph.addDataProvider(borderNodeKey, newNodes);

			
			// identifies group parents
			LayoutFlags flags = new LayoutFlags(graph);
			
			
			// ----------------------------------- edge for edge
			
			final HashSet worklist = new HashSet();
			
			for (NodeCursor nc = graph.nodes(); nc.ok();) {
				Node current = nc.node();
				
				// if the node is a group
				if (groups.getBool(current)) {
					
					// collect the edges of the group
					for (EdgeCursor r = current.edges(); r.hasNext();) {
						Edge cand = r.edge();
						// add returns false for an edge already seen, so an edge between two
						// groups enters edges only once.
						boolean invert = worklist.add(cand);
						if (invert)
							edges.add(cand);
						r.next();
					}
					virtualChildren.add(current);

					// replace the group by a small node with a self loop along its bounds
					if (modifyGraph) {
						Node virt = graph.createNode();	
						NodeLayout nl = graph.getNodeLayout(current); 
						// The replacement node is spacing by spacing and sits at the group's top
						// left corner.
						graph.setSize(virt, stage.getSpacing(), stage.getSpacing());
						graph.setLocation(virt, nl.getX(), nl.getY());
	            
						// create bends to point to right top, right bottom, left bottom
						PointList bends = new PointList();
						// The loop starts and ends at that corner. For a group at (10,20) of size
						// 30x40, the bends are (40,20), (40,60) and (10,60).
						bends.add(new Point(nl.getX() + nl.getWidth(), nl.getY()));
						bends.add(new Point(nl.getX() + nl.getWidth(), nl.getY() + nl.getHeight()));
						bends.add(new Point(nl.getX(), nl.getY() + nl.getHeight()));
						Edge crossCont = graph.createEdge(virt, virt);
						graph.setPoints(crossCont, bends);

						newNodes.setBool(virt, true);
					}

					// remove the group node
					graph.removeNode(current);
				}
				nc.next();
			}

			
			final Object graphKey;
			final DataMap parent;
			final DataMap child;
			final Object childKey;
			
			OrthogonalEdgeRouter doStage = stage;
			// The mode is switched to 2 below and restored from savedMode before returning.
			final byte savedMode = doStage.getMode();
			
			graphKey = doStage.getDataKey();
			childKey = doStage.getSecondaryKey();
			
			parent = graph.getDataMap(graphKey);
			
			child = graph.getDataMap(childKey);

			// the filter replaces the original layout data
			GroupBorderSoaFilter filter = new GroupBorderSoaFilter(this, savedMode, parent, child, newNodes);
			doStage.setMode((byte) 2);
			graph.addDataProvider(graphKey, filter);
			
			getCoreLayouter().doLayout(graph);

			// After the first pass, later inner layouts see the restorer instead of the filter.
			graph.addDataProvider(graphKey, new GroupBorderRestorer(this, savedMode, parent, child, newNodes, groups));
			

			// A copy, because batches remove cells from it while edges must stay complete for
			// reconnecting at the end.
			EdgeList relevantEdges = new EdgeList(edges.cursor());
			
			// ----------------------------------- edge for edge
			
			final Set worklistNodes = new HashSet();
			final EdgeList relevantEdgesNow = new EdgeList();
			
			// Each round takes edges whose ends' ancestor chains and children don't overlap those
			// already taken. The loop only ends when a round finds no edge.
			while (true) {
				
				relevantEdgesNow.clear();
				worklistNodes.clear();
				
				// filter edges - only to the topmost parent!
				for (NodeCursor2 fc = relevantEdges.firstCell(); fc != null; fc = fc.next()) {
					Edge relevant = (Edge) fc.getInfo();
					
					// skip edges at nodes that are already in the worklist
					if (worklistNodes.contains(relevant.source()) ||
						worklistNodes.contains(relevant.target())) 
						continue;
					
					Node test = relevant.source();

					// Marked end nodes add nothing to the blocked set.
					if (!graph.contains(test)) {
						Node p = flags.getParent(test);
						while (p != null) {
							worklistNodes.add(p);
							p = flags.getParent(p);
						}
						worklistNodes.addAll(flags.getChildren(relevant.source()));
					}
					
					test = relevant.target();
					
					if (!graph.contains(test)) {
						Node p = flags.getParent(test);
						while (p != null) {
							worklistNodes.add(p);
							p = flags.getParent(p);
						}
						worklistNodes.addAll(flags.getChildren(relevant.target()));
					}
					
					relevantEdgesNow.add(relevant);
					relevantEdges.removeCell(fc);
				}
				
				// if no relevant edges remain, restore the graph and exit
				if (relevantEdgesNow.isEmpty()) {

					// --------------------------------------------------------------------------- VIRTUAL VERTICES
					
					// now reconnect the virtual vertices
					for (NodeCursor nodes = virtualChildren.cursor(); nodes.ok(); nodes.next()) {
						if (!graph.contains(nodes.node()))
							graph.reInsertNode(nodes.node());	
					}
					
					
					// now move the edges to correct vertices
					for (EdgeCursor res = edges.cursor(); res.hasNext(); res.next()) {
						Edge resEdge = res.edge();

						// original end nodes, if the edge was moved
						Node a = (Node) terminalMap.get(resEdge);
						Node a_old = null;
						if (a == null) {
							a = resEdge.source();
						} else {
							a_old = resEdge.source();
						}
						
						Node b = (Node) sourceMap.get(resEdge);
						Node b_old = null;
						if (b == null) {
							b = resEdge.target();
						} else {
							b_old = resEdge.target();
						}
						
						// remember the bends
						PointList bends = graph.getPointList(resEdge);
						
						// reconnect edge
						graph.changeEdge(resEdge, a, b);
						graph.setPoints(resEdge, bends);
						
						// remove obsolete nodes
						if (a_old != null)
							graph.removeNode(a_old);
						// Skips a second dispose when both old ends are the same node.
						if (b_old != null && b_old != a_old)
							graph.removeNode(b_old);
					}
					
					
					// remove the added nodes
					for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
						if (newNodes.getBool(nodes.node()))
							graph.removeNode(nodes.node());
					}
					
		            // revert expansion
		            doStage.setMode(savedMode);
		            // The original map is put back only if one existed; otherwise graphKey stays
		            // unset.
		            graph.removeDataProvider(graphKey);
					if (modifyGraph) {
						graph.removeDataProvider(borderNodeKey);
					}
			        // restore original Layout
			        if (parent != null) {
			        	graph.addDataProvider(graphKey, parent);
			        }
					graph.disposeEdgeMap(terminalMap);
					graph.disposeEdgeMap(sourceMap);
					graph.disposeNodeMap(newNodes);
					
					flags.dispose();
					return;
				}
				
				// --------------------------------------------------------------------------- CONTROL POINT EDGES
				
				// now relocate the bends of each edge
				for (EdgeCursor reloc = relevantEdgesNow.cursor(); reloc.hasNext();) {
				
					Edge relEdge = reloc.edge();

                    // Removed group ends and the edge itself are put back before the inner
                    // layouter runs again.
                    boolean mayDisposeAndRestore = graph.contains(relEdge.source());
						
					if (!mayDisposeAndRestore) {
						graph.reInsertNode(relEdge.source());
					}
                    mayDisposeAndRestore = graph.contains(relEdge.target());
						
					if (!mayDisposeAndRestore) {
						graph.reInsertNode(relEdge.target());
					}

					if (!graph.contains(relEdge))
						graph.reInsertEdge(relEdge);
					reloc.next();
				}

					
	            // process this branch again
            	getCoreLayouter().doLayout(graph);

	            // move edge ends at groups to new nodes at the first and last bend
            	for (EdgeCursor reloc = relevantEdgesNow.cursor(); reloc.hasNext(); reloc.next()) {
            		
					Edge relEdge = reloc.edge();

                	// An edge ending at a group gets a 5x5 node centered on its first bend (last
                	// bend for the target; its end point when it has no bend). The original end is
                	// stored so it can be restored on exit.
                	if (groups.getBool(relEdge.source())) {
                		Node an = graph.createNode();
                		graph.setSize(an, 5, 5);
                		PointList bends = graph.getPointList(relEdge);
	                    graph.setCenter(an, bends.isEmpty() ? graph.getSourcePointAbs(relEdge) : (Point) bends.first());
                		Node bn = relEdge.source();

                		graph.changeEdge(relEdge, an, relEdge.target());
        				graph.setPoints(relEdge, bends);
                		
                		terminalMap.set(relEdge, bn);
                		
                	}
                	if (groups.getBool(relEdge.target())) {
                		Node an = graph.createNode();
                		graph.setSize(an, 5, 5);
                		PointList bends = graph.getPointList(relEdge);
	                    graph.setCenter(an, bends.isEmpty() ? graph.getTargetPointAbs(relEdge) : (Point) bends.last());
                		Node bn = relEdge.target();

                		graph.changeEdge(relEdge, relEdge.source(), an);
        				graph.setPoints(relEdge, bends);
                		
                		sourceMap.set(relEdge, bn);
                		
                	}
				}

				// Marked removed groups are taken out again before the next round.
				for (NodeCursor nodes = virtualChildren.cursor(); nodes.ok(); nodes.next()) {
					if (graph.contains(nodes.node())) {
						graph.removeNode(nodes.node());
					}
				}

				// ----------------------------------------------------
				
			}
			
		} else if (getCoreLayouter() != null) {
			getCoreLayouter().doLayout(graph);
		}
		
	}

	/**
	 * Walks the chain of nested LayoutAlgorithm layouters to the first OrthogonalEdgeRouter; null if the chain
	 * ends first.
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
