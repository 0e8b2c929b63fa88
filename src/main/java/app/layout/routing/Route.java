/*
 * Lays out a graph by hiding all but a chosen subset of its edges, running doLayoutCore on that
 * subset, then restoring the full graph and running a grouping pass and a delegate layouter.
 * doLayout first marks every existing edge in a length map. It then adds temporary helper edges
 * and nodes: a shared sink, a support node, and stub edges toward a center node. It grows a set of
 * eligible edges greedily, keeping each tentative edge change only if FeasibilityTest accepts the
 * visible graph. Chains are found by collectChains, and applyChains picks a subset of their extra
 * edges through an independent node set of a conflict graph. Afterwards hidden edges are shown
 * again, edges with a false length entry are deleted, and created helper nodes are removed.
 */
package app.layout.routing;

import app.algo.CycleMarker;
import app.algo.GraphUtils;
import app.algo.IndependentNodeSet;
import app.layout.routing.NodeSorter;
import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.CostMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeBoolMap;
import app.layout.AbstractLayouter;
import app.layout.BendStyle;
import app.layout.EdgeBend;
import app.layout.GraphBounds;
import app.layout.LabelLayoutKeys;
import app.layout.LayoutGraph;
import app.layout.LayoutSession;
import app.layout.Layouter;
import app.layout.PortConstraintKeyConstants;
import layout.grouping.BoundsProvider;
import layout.grouping.GroupNodeSettings;
import layout.grouping.GroupingKeys;
import layout.grouping.GroupingSettings;
import layout.router.polyline.DefaultDelegate;
import app.util.EdgeTrial;
import app.util.GraphFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import app.util.IntegerUtil;
import app.util.LayoutMetrics;

/**
 * Layouter whose doLayout calls every private helper in a fixed order; the layouter held in the
 * field below runs last, through applyWithState.
 */
class Route extends AbstractLayouter {
    /**
     * Key under which applyWithState registers its map and which a DefaultDelegate receives as
     * selection key; when null, no map is registered before the delegate runs.
     */
    private Object state;
    /**
     * Layouter run at the end of doLayout; replaced through setDelegate.
     */
    private Layouter layouter;
    /**
     * Assigned at the start of each non-trivial doLayout call; every improvement loop polls
     * isCancelled on it, so helpers using it must not run before doLayout assigns it.
     */
    private LayoutMetrics metrics;

    /**
     * Starts with a DefaultDelegate as final layouter and Layouter.DEFAULT_KEY as state key, so a
     * new instance can run doLayout without calling the setters.
     */
    public Route()
    {
        super();
        DefaultDelegate dd = new DefaultDelegate();
        dd.getSettings().setMode((byte)3);
        layouter = dd;
        state = Layouter.DEFAULT_KEY;
    }

    /**
     * Accepts every graph; trivial inputs are handled inside doLayout by going straight to
     * doLayoutCore.
     */
    public boolean canLayout(LayoutGraph graph)
	{
		return true;
	}

    /**
     * For each node, keeps the in-edge with the smallest length value; only a strictly smaller
     * value replaces the current pick, so on ties the earliest edge in inEdges order wins. A node
     * without in-edges contributes a null entry. Example: in-edges of lengths 4, 2, 2 yield the
     * first edge of length 2.
     */
    private static EdgeList findMinimumEdges(final DataHolder graph,
                                             final DataMap length)
    {
        final EdgeList result = new EdgeList();
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            final Node node = nc.current();

            Edge minEdge = null;
            for(EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
                if(minEdge == null) {
                    minEdge = ec.current();
                } else if(length.getDouble(minEdge) >
                          length.getDouble(ec.current()))
                {
                    minEdge = ec.current();
                }
            }
            result.add(minEdge);
        }

        return result;
    }

    /**
     * Hides through the trial every edge not in setEdges, so only the selection stays visible;
     * hidden edges return only through that trial's restoreEdge or unhideAll.
     */
    private static void removeUnsetEdges(final LayoutGraph graph,
                                         final EdgeTrial trial,
                                         final Set setEdges)
    {
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
            if(!(setEdges.contains(edge))) {
                trial.removeEdge(edge);
            }
        }        
    }

    /**
     * Tests the currently visible graph, passing the shared checker, which is null for large or
     * grouped graphs; every greedy step calls this after a tentative edit and keeps or undoes the
     * edit by its result.
     */
    private boolean isFeasible(final LayoutGraph graph,
                               final FeasibilityChecker delegate)
    {
        metrics.isCancelled();
        return FeasibilityTest.check(graph, null, delegate);
    }

    /**
     * For each chain node that owns an out-edge already in setEdges with a false orientation
     * value, tries to swap that edge for one of its out-edges with a true value. On a feasible
     * swap the candidate joins setEdges, the replaced edge is deleted from the graph, and the node
     * is dropped from further tries. Passes repeat until one changes nothing or the run is
     * cancelled.
     */
    private void explorePaths(final LayoutGraph graph,
                              final NodeList chainNodes,
                              final Set setEdges,
                              final DataMap orientation,
                              final FeasibilityChecker delegate)
    {
        // A node with several such edges is added once per edge, while gf2 keeps only the last of
        // them.
        final NodeList chNodes = new NodeList();

        // gf1 holds per node its candidate out-edges; gf2 holds the edge a candidate would
        // replace.
        final NodeBoolMap gf1 = GraphFactory.createNodeMap();
        final NodeBoolMap gf2 = GraphFactory.createNodeMap();

        for(NodeCursor nc = chainNodes.cursor(); nc.ok(); nc.next()) {
            final Node n = nc.current();

            final EdgeList fl = new EdgeList();
            for(EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
                final Edge e = ec.current();
                if(orientation.getBool(e)) {
                    fl.add(e);
                } else if(setEdges.contains(e)) {
                    chNodes.add(n);
                    gf2.set(n, e);
                }
            }

            gf1.set(n, fl);
        }

        // From here only setEdges are visible, so each test sees the current selection plus the
        // one candidate being tried.
        final EdgeTrial trial = new EdgeTrial(graph);
        removeUnsetEdges(graph, trial, setEdges);

        boolean path = true;
        for(;path && !metrics.isCancelled();) {
            path = false;

            for(NodeCursor nc = chNodes.cursor(); nc.ok();) {
                final Node node = nc.current();
                final Edge fix = (Edge)gf2.get(node);
                final EdgeList fl = (EdgeList)gf1.get(node);

                for(EdgeCursor ec = fl.cursor(); ec.ok(); ec.next())
                {
                    final Edge edge = ec.current();
                    // The candidate is shown and the fixed edge hidden for the test, then the
                    // fixed edge is shown again so the trial is unchanged before the decision.
                    trial.restoreEdge(edge);
                    trial.removeEdge(fix);
                    final boolean suc = isFeasible(graph, delegate);
                    trial.restoreEdge(fix);

                    if(suc) {
                        setEdges.add(edge);
                        chNodes.removeAt(nc);
                        // The replaced edge leaves the graph rather than staying hidden, so the
                        // unhideAll at the end does not bring it back.
                        graph.removeEdge(fix);
                        path = true;
                        break;
                    }
                    // A rejected candidate is hidden again so the next candidate is tested against
                    // the same selection.
                    trial.removeEdge(edge);
                }
                nc.next();
            }
        }
        trial.unhideAll();
    }

    /**
     * Tries to make each edge in beforeEdges start at toNode. The old edge is removed, a
     * toNode-to-target edge is created, feasibility is tested, and the old edge is reinserted. On
     * success the new edge joins setEdges and the old one is deleted; otherwise the new edge is
     * deleted. Edges already starting at toNode are skipped, and passes repeat while any edge
     * moved and the run is not cancelled.
     */
    private void relaxEdges(final LayoutGraph graph,
                            final EdgeList beforeEdges,
                            final Node toNode,
                            final Set setEdges,
                            final FeasibilityChecker delegate)
    {
        final EdgeTrial trial = new EdgeTrial(graph);
        removeUnsetEdges(graph, trial, setEdges);

        boolean ok = true;
        while(ok && !metrics.isCancelled()) {
            ok = false;
            for(EdgeCursor ec = beforeEdges.cursor(); ec.ok(); ec.next())
			{
                final Edge oldEdge = ec.current();

                if(oldEdge.source() != toNode) {
					graph.removeEdge(oldEdge);
                    final Edge newEdge = graph.createEdge(toNode,
                                                          oldEdge.target());

                    final boolean suc = isFeasible(graph, delegate);
                    // Reinserting before the decision leaves the graph unchanged on failure; on
                    // success the old edge is removed again just below.
                    graph.reInsertEdge(oldEdge);

                    if(suc) {
                        setEdges.add(newEdge);
                        beforeEdges.removeAt(ec);
                        graph.removeEdge(oldEdge);
                        ok = true;
                    } else {
					    graph.removeEdge(newEdge);
                    }
                }
            }
        }
        trial.unhideAll();
    }

    /**
     * Adds edges that have a true orientation value and are not yet eligible. With only eligible
     * edges visible, each such edge is shown in turn and kept if the graph stays feasible, else
     * hidden again. Each edge is tried once in graph edge order, so one rejected early is not
     * retried after later additions.
     */
    private void relaxRemaining(final LayoutGraph graph,
                                final Set eligibles,
                                final DataMap orientation,
                                final FeasibilityChecker delegate)
    {
        final EdgeList nl = new EdgeList();
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
            if(orientation.getBool(edge) && !eligibles.contains(edge)) {
                nl.add(edge);
            }
        }

        final EdgeTrial trial = new EdgeTrial(graph);
        removeUnsetEdges(graph, trial, eligibles);

        for(EdgeCursor ec = nl.cursor(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
            trial.restoreEdge(edge);

            final boolean suc = isFeasible(graph, delegate);

            if(suc) {
                eligibles.add(edge);
            } else {
                trial.removeEdge(edge);
            }
        }
        trial.unhideAll();
    }

    public void doLayout(LayoutGraph graph)
	{
		LayoutFlags lf = new LayoutFlags();
        // Graphs judged trivial by LayoutFlags skip every helper step, and metrics is not assigned
        // for them.
        if(lf.isTrivial(graph)) {
            doLayoutCore(graph);
            return;
        }
        this.metrics = LayoutMetrics.forGraph(graph);

		// Graphs with 300 or more nodes skip the feasibility-driven loops below and get no
		// checker.
		final boolean large = (graph.nodeCount() >= 300);
        // One checker serves every feasibility test of this call and is ended at the close of the
        // method.
        final FeasibilityChecker delegate =
            large || GroupNodeSettings.hasGroupNodes(graph) ? null :
            new FeasibilityChecker(graph, null);

        final DataMap bnid = graph.getDataMap(GroupingKeys.NODE_ID_KEY);
        if(bnid != null) {
            // The node id map is wrapped for the duration of the layout and put back after
            // runSubLayout.
            graph.setDataMap(GroupingKeys.NODE_ID_KEY,new WeightWrapper(this,bnid));
        }
        
        // Sets true for every edge present now; at the end any edge whose entry is false, meaning
        // it was created during this call, is deleted. The same map is passed as the orientation
        // map to explorePaths and relaxRemaining, so only these edges are candidates there.
        final CostMap length = GraphFactory.createEdgeMap();
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            length.set(ec.current(), true);
        }

		// Gathers the edges of hidden group nodes; it reaches the final delegate run through
		// GroupTrial.
		final Set setEdges = new HashSet();

        // hide group nodes and remember their edges
        final EdgeTrial trial = beginTrial(graph, setEdges);

        final EdgeList selfLoops = new EdgeList();
        final CostMap selft = GraphFactory.createEdgeMap();
        // CycleMarker sets true on edges it marks; those edges lose their bounds and bends and are
        // collected in selfLoops, whose bends are cleared once more after the layout.
        CycleMarker.fill(graph, selft);

        // reverse the marked edges
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
            if(selft.getBool(edge)) {
                releaseEdge(edge, graph);
                selfLoops.add(edge);
            }
        }

        // cm flags the edges marked at this point; it feeds the label wrapper and the combined
        // port-constraint maps.
        final CostMap cm = GraphFactory.createEdgeMap();
        for(EdgeCursor ec = selfLoops.cursor(); ec.ok(); ec.next()) {
            cm.set(ec.current(), true);
        }

        final DataMap oldSourcePlacement =
            graph.getDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);

        LayoutSession ls = new LayoutSession();
        // Only when a label layout map exists and some edges were marked: a session is opened and
        // the map is replaced by ESource, which holds copied bends of the marked edges; both are
        // undone after doLayoutCore.
        if(oldSourcePlacement != null && !selfLoops.isEmpty()) {
            ls.begin(graph);

            final CostMap sl = GraphFactory.createEdgeMap();
            for(EdgeCursor ec = selfLoops.cursor(); ec.ok(); ec.next()) {
                final Edge e = ec.current();
                sl.set(e, copyBends((EdgeBend[])oldSourcePlacement.get(e)));
            }

            final ESource nSourcePlacement =
                new ESource(this, cm, sl, oldSourcePlacement);
            graph.setDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY,
                             nSourcePlacement);
        }

        // Edges created from a neighbor to an isolated node; relaxEdges later tries to make them
        // start at sink.
        EdgeList extraEdges = new EdgeList();

		final NodeList sinkless = new NodeList();
		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			final Node node = nc.current();
            // For a node of degree zero, the loop creates an edge to it from a neighbor of one of
            // its successors and keeps the first one for which GraphUtils.isBendless is false;
            // when it is true the edge is deleted and the search goes on. Nodes that keep no edge
            // go to sinkless.
            if(node.degree() == 0) {
                boolean done = false;
                for(NodeCursor nc1 = node.successors();
                    !done && nc1.ok(); nc1.next())
                {
                    for(NodeCursor nc2 = nc1.current().neighbors(); nc2.ok();) {
                        if(done) {
                            break;
                        }

                        final Node n2 = nc2.current();
                        if(n2 != node) {
                            final Edge ne = graph.createEdge(n2, node);
                            if(GraphUtils.isBendless(graph)) {
                                graph.removeEdge(ne);
                            } else {
                                extraEdges.add(ne);
                                done = true;
                            }
                        }
                        nc2.next();
                    }
                }

                if(!done) {
                    sinkless.add(node);
                }
			}
		}

        final Node sink;
        final int sicn = sinkless.size();
        // With two or more collected nodes, a new node becomes the sink and gets an edge to each
        // of them; with exactly one, that node itself is the sink and no edge is added.
        if(sicn > 1) {
            sink = graph.createNode();
        } else {
            sink = sinkless.first();
        }

        if(sinkless.size() > 1) {
            for(NodeCursor nc = sinkless.cursor(); nc.ok(); nc.next()) {
                graph.createEdge(sink, nc.current());
            }
        }

        // Picks one in-edge per node using the wrapped integer as length map; tempTrial hides
        // every other edge only while the nodes are sorted, then shows them again.
        final EdgeList oneEdge = findMinimumEdges((DataHolder)graph,
                                                  IntegerUtil.wrap(new Integer(1)));
        final EdgeTrial tempTrial = new EdgeTrial(graph);

		final Set set = new HashSet(oneEdge);
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
        
            if(!set.contains(edge)) {
                tempTrial.removeEdge(edge);
            }
        }

		final NodeList sorted = NodeSorter.sortNodes(graph, true);

        tempTrial.unhideAll();

        // Starts from the minimum-edge set and becomes the selection visible to doLayoutCore;
        // every later step only adds to it.
        final Set eligibles = new HashSet(oneEdge);
        // If findCenterNode finds no center, a new support node takes its place; otherwise support
        // stays null until the block below creates one.
        final Node todo = findCenterNode(sorted);
        Node support = todo == null ? graph.createNode() : null;
        // Every sorted node gets an eligible edge to the center, either an existing one or a newly
        // created stub; only the stubs are returned.
        final EdgeList stubEdges = collectEdgesTo(todo == null ? support : todo,
                                             sorted, graph, eligibles);

        // With a real center, a support node is attached to it, and each stub edge n-to-center is
        // tried as n-to-support. The stub is hidden and the new edge tested; on success the stub
        // is deleted and the new edge made eligible, otherwise the new edge is deleted.
        if(support == null && !large && !metrics.isCancelled()) {
            support = graph.createNode();
            eligibles.add(graph.createEdge(todo, support));
            // Hides all non-eligible edges for the tests; the trial is fully reset at the end of
            // every pass.
            removeUnsetEdges(graph, tempTrial, eligibles);

            for(boolean progress = true; progress && !metrics.isCancelled();)
			{
				progress = false;

                for(EdgeCursor ec = stubEdges.cursor(); ec.ok(); ec.next()) {
                    final Edge edge = ec.current();
                
                    tempTrial.removeEdge(edge);
					final Edge newEdge = graph.createEdge(edge.source(), support);

                    final boolean suc = isFeasible(graph, delegate);
                    tempTrial.restoreEdge(edge);

                    if(suc)
                    {
                        graph.removeEdge(edge);
						stubEdges.removeAt(ec);

                        eligibles.add(newEdge);

                        progress = true;
					} else {
					    graph.removeEdge(newEdge);
                    }
                }
                tempTrial.unhideAll();
            }
        }
                    
        // Chains are found on the minimum-edge set rather than on the grown selection, and
        // applyChains appends the edges it releases to selfLoops.
        applyChains(graph, selfLoops, eligibles,
                    collectChains(graph, set));
        // The three passes run only below 300 nodes and in this order: chain swaps, moving extra
        // edges to sink, then adding remaining original edges.
        if(!large && !metrics.isCancelled()) {
            explorePaths(graph, sorted, eligibles, length, delegate);
            relaxEdges(graph, extraEdges, sink, eligibles, delegate);
            relaxRemaining(graph, eligibles, length, delegate);
        }

        // Only eligible edges stay visible during doLayoutCore; tempTrial shows the rest right
        // after it.
        removeUnsetEdges(graph, tempTrial, eligibles);

		final DataMap sources = graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey);
        final DataMap targets = graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey);
        // When edges were marked and port-constraint maps exist, each key is replaced during
        // doLayoutCore by a map built from cm, the key's own map and the opposite one; the earlier
        // maps, or their absence, are restored afterwards.
        if((sources != null || targets != null) && !selfLoops.isEmpty()) {
            graph.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, combineWeights(cm, sources, targets));
            graph.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, combineWeights(cm, targets, sources));
        }

		final DataMap os = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
		final DataMap ot = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
        if((os != null || ot != null) && !selfLoops.isEmpty())
        {
            graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey,combineWeights(cm, os, ot));
            graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey,combineWeights(cm, ot, os));
        }

        doLayoutCore(graph);

        // Every edge hidden for the core layout becomes visible again before the maps are restored
        // and group nodes shown.
        tempTrial.unhideAll();
        if(!selfLoops.isEmpty()) {
            if(sources != null) {
                graph.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, sources);
            } else {
                graph.removeDataProvider(PortConstraintKeyConstants.sourceConstraintKey);
            }

            if(targets != null) {
                graph.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, targets);
            } else {
                graph.removeDataProvider(PortConstraintKeyConstants.targetConstraintKey);
            }

            if(os != null) {
                graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, os);
            } else {
                graph.removeDataProvider(PortConstraintKeyConstants.sourceGroupKey);
            }

            if(ot != null) {
                graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, ot);
            } else {
                graph.removeDataProvider(PortConstraintKeyConstants.targetGroupKey);
            }

            // Undoes the label map replacement made before the layout and closes the session
            // opened then.
            if(oldSourcePlacement != null && !selfLoops.isEmpty())
            {
                graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY,
                                 oldSourcePlacement);
                ls.end(graph);
            }
		}

        // Group nodes hidden by beginTrial come back before the grouping pass runs.
        endTrial(trial);
        runSubLayout(graph);

        if(bnid != null) {
            graph.setDataMap(GroupingKeys.NODE_ID_KEY,bnid);
        }

        // Marked and chain-released edges lose the bends the core layout gave them.
        releaseEdges(graph, selfLoops);

        // Deletes every edge created during this call: extra edges, sink edges, stubs and support
        // edges all have a false entry.
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if(!length.getBool(ec.current())) {
                graph.removeEdge(ec.current());
            }
        }

        // The sink is deleted only when this call created it; a single sinkless node is an
        // original node and stays.
        if(sinkless.size() > 1) {
            graph.removeNode(sink);
        }
        if(support != null) {
            graph.removeNode(support);
        }
        
        // Runs the delegate with a GroupTrial built from the final selection and the group-node
        // edges, registered under the state key.
        applyWithState(graph, new
                GroupTrial(this, eligibles, setEdges));

        if(delegate != null) {
            delegate.end();
        }
	}
	
    /**
     * Copies each bend through copyBend; the result has the same length and order as the input.
     */
    private static EdgeBend[] copyBends(final EdgeBend[] arr)
    {
        final EdgeBend[] res = new EdgeBend[arr.length];
        for(int i = 0; i < arr.length; ++i)
        {
            res[i] = copyBend(arr[i]);
        }
        return res;
    }

    /**
     * Builds a bend whose style starts as a copy of the source style. Flags are then set from
     * start or end, start taking precedence. For curved bends, flags are added from reversed or
     * flipped, reversed taking precedence. An angle is increased by π, so 0.5 becomes about
     * 3.6416. The new bend receives the original's box.
     */
    private static EdgeBend copyBend(final EdgeBend eb)
    {
        final BendStyle bs = eb.getStyle();
        final BendStyle ds = new BendStyle(bs);

        if(bs.isStart()) {
            ds.setFlag((byte)1);
        } else if(bs.isEnd()) {
            ds.setFlag((byte)2);
        }

        if(bs.isCurved()) {
            if(bs.isReversed()) {
                ds.addFlag((byte)32);
            } else if(bs.isFlipped()) {
                ds.addFlag((byte)16);
            }
        }

        if(bs.hasAngle()) {
            ds.setAngle(bs.getAngle() + Math.PI);
        }

        final EdgeBend dp = new EdgeBend(eb.getBox(), ds);
        return dp;
    }

    /**
     * Forwards the maps to CombinedWeights as default, target, source, so a caller passing (own,
     * opposite) gets a map built with the opposite map first.
     */
    private static DataMap combineWeights(final DataMap defaultLength,
                                          final DataMap source,
                                          final DataMap target)
    {
        return new CombinedWeights(defaultLength, target, source);
    }

    /**
     * Chooses the node with the most neighbors inside the list, counting a repeated neighbor each
     * time, and breaks ties by larger degree minus out-degree. It returns null unless that count
     * reaches half of the other nodes. Example: with 5 nodes the bar is 2.0, so a best count of 2
     * passes and 1 fails; a single node faces a bar of 0 and is returned; an empty list gives
     * null.
     */
    private Node findCenterNode(final NodeList nl)
    {
        Node result = null;
        int maxTwoCycles = 0;

        final Set set = new HashSet(nl);

        for(NodeCursor nc1 = nl.cursor(); nc1.ok(); nc1.next()) {
            final Node node = nc1.current();

            int twoCycles = 0;
            for(NodeCursor nc2 = node.neighbors(); nc2.ok(); nc2.next()) {
                if(set.contains(nc2.current())) {
                    ++twoCycles;
                }
            }

            // The first node is always taken; later ones replace it only on a strictly larger
            // count or an equal count with strictly larger degree minus out-degree, so earlier
            // nodes win full ties.
            if(result == null ||
               twoCycles > maxTwoCycles ||
               (twoCycles == maxTwoCycles &&
                (node.degree() - node.outDegree()) >
                (result.degree() - result.outDegree())))
            {
                result = node;
                maxTwoCycles = twoCycles;
            }
        }
        
        if(maxTwoCycles < (nl.size() - 1) * 0.5d) {
            result = null;
        }
        return result;
    }

    /**
     * For each node other than center, uses the edge found by findEdge or creates one from the
     * node to center; all of these become eligible, and only created ones are returned so the
     * caller can replace or delete them.
     */
    private EdgeList collectEdgesTo(final Node center,
                                    final NodeList allNodes,
                                    final LayoutGraph graph,
                                    final Set eligibles)
    {
        final EdgeList result = new EdgeList();
        for(NodeCursor nc = allNodes.cursor(); nc.ok(); nc.next()) {
            final Node n = nc.current();
            if(!n.equals(center)) {
                Edge edge = n.findEdge(center);
                if(edge == null) {
					edge = graph.createEdge(n, center);
                    result.add(edge);
                }
                eligibles.add(edge);
            }
        }
        return result;
    }

    /**
     * Walks runs of nodes that have at most one selected in-edge and one selected out-edge. From
     * each unvisited such node, it follows selected in-edges backwards and out-edges forwards
     * while the next node still qualifies, and also adds the node where each walk stops. Each
     * chain then receives the non-selected edges whose ends both lie in it, met once from each end
     * node.
     */
    private List collectChains(final LayoutGraph graph,
							   final Set setEdges)
    {
        final List result = new ArrayList();
		final Set troughs = new HashSet();

		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node node = nc.current();

			// The visited mark is set before the chain test, so failing nodes are marked too; a
			// chain's end node is marked only when it has no selected edge further out, otherwise
			// it can still start its own chain.
			if(troughs.add(node) && isChainNode(node, setEdges)) {
				final ChainBuilder cb = new ChainBuilder(node);

                int ic = countIncoming(node, setEdges);
                if(ic > 0) {
					Node handle = findIncoming(node, setEdges).source();
                    while(countIncoming(handle, setEdges) > 0 &&
                          isChainNode(handle, setEdges))
                    {
						troughs.add(handle);
						cb.add(handle);
						handle = findIncoming(handle, setEdges).source();
					}
			  
                    cb.add(handle);
					ic = countIncoming(handle, setEdges);
                    if(ic == 0) {
						troughs.add(handle);
                    }
                }

				ic = countOutgoing(node, setEdges);
                if(ic > 0) {
					Node handle = findOutgoing(node, setEdges).target();
                    while(countOutgoing(handle, setEdges) > 0 &&
                          isChainNode(handle, setEdges))
                    {
						troughs.add(handle);
						cb.addNode(handle);
						handle = findOutgoing(handle, setEdges).target();
					}
			  
					cb.addNode(handle);
					ic = countOutgoing(handle, setEdges);
                    if(ic == 0) {
						troughs.add(handle);
                    }
                }
				
				final NodeList nodes = cb.build();
				final Set set = new HashSet(nodes);

				for(NodeCursor nc2 = nodes.cursor(); nc2.ok(); nc2.next()) {
					node = nc2.current();
					for(EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
						final Edge edge = ec.current();
						// Selected edges form the chain itself and are skipped; the rest are
						// candidates when both ends are in the chain.
						if(setEdges.contains(edge)) {
							continue;
						}

						if(set.contains(edge.opposite(node))) {
							cb.addEdge(edge);
						}
					}
				}
				result.add(cb);
            }
        }
        return result;
    }

    /**
     * True when the node has at most one selected in-edge and at most one selected out-edge.
     */
    private static boolean isChainNode(final Node node,
                                       final Set setEdges)
    {
        return countIncoming(node, setEdges) < 2 &&
            countOutgoing(node, setEdges) < 2;
    }

    /**
     * Counts the node's in-edges that are in setEdges; countOutgoing does the same for out-edges.
     */
    private static int countIncoming(final Node node, final Set setEdges)
    {
        int result = 0;
		for(EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
			if(setEdges.contains(ec.current())) {
                ++result;
            }
        }
        return result;
    }

    private static int countOutgoing(final Node node, final Set setEdges)
    {
        int result = 0;
		for(EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
			if(setEdges.contains(ec.current())) {
                ++result;
			}
        }
        return result;
    }

    /**
     * Returns the first selected in-edge in inEdges order, or null; callers use it only after
     * countIncoming was positive, and findOutgoing is used the same way.
     */
    private static Edge findIncoming(final Node node, final Set setEdges)
    {
        Edge result = null;
		for(EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
			final Edge edge = ec.current();
            if(setEdges.contains(edge)) {
                result = edge;
                break;
            }
        }
        return result;
    }

    private static Edge findOutgoing(final Node node, final Set setEdges)
    {
        Edge result = null;
		for(EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
			final Edge edge = ec.current();
            if(setEdges.contains(edge)) {
                result = edge;
                break;
			}
        }
        return result;
    }

	/**
	 * For each chain, builds a conflict graph with one node per candidate edge and links
	 * candidates whose level spans overlap. The edges behind the node set IndependentNodeSet
	 * returns become eligible. A candidate whose source level exceeds its target level is released
	 * and appended to edges2Remove, and its span is swapped so lower does not exceed higher.
	 */
	private void applyChains(final LayoutGraph graph,
							 final EdgeList edges2Remove,
							 final Set setEdges,
                             final List chains)
	{
        for(Iterator it = chains.iterator(); it.hasNext();) {
            final ChainBuilder cb = (ChainBuilder)it.next();

            // one node per chain edge, linked where two edges overlap in level
            final DataHolder dh = new DataHolder();
			// Per level, the candidates whose span covers it; levels from cb.levelOf must lie
			// between 0 and the chain size minus one to index this table.
			final EdgeList[] elTab = new EdgeList[cb.build().size()];
			final Map n2e = new HashMap();
            final Map e2n = new HashMap();

            final EdgeList el = cb.getEdges();
            for(EdgeCursor ec = el.cursor(); ec.ok(); ec.next()) {
                final Edge edge = ec.current();
                final Node node = dh.createNode();

                n2e.put(node, edge);
                e2n.put(edge, node);

                int lower = cb.levelOf(edge.source());
                int higher = cb.levelOf(edge.target());

                if(lower > higher) {
                    releaseEdge(edge, graph);
                    edges2Remove.add(edge);

					int h = lower;
					lower = higher;
					higher = h;
                }

				// Each earlier candidate is compared once even when it covers several levels of
				// the span.
				final Set crossed = new HashSet();
				for(int j = lower; j <= higher; ++j) {
					final EdgeList epr = elTab[j];
					if(epr == null) {
						continue;
					}

					for(EdgeCursor ec4 = epr.cursor(); ec4.ok();
						ec4.next())
					{
						final Edge edge2 = ec4.current();
                        if(!crossed.add(edge2)) {
                            continue;
                        }

						final int lvl1 = cb.levelOf(edge2.source());
						final int lvl2 = cb.levelOf(edge2.target());

                        // Candidates starting at this edge's lower level or ending at its higher
                        // level are not linked. Example on levels 0 to 3: A spans 0 to 3; B spans
                        // 1 to 2 and is linked to A, since A neither starts at 1 nor ends at 2; C
                        // spans 0 to 2 and is not linked to A, since both start at 0.
                        if(lvl1 == lower || lvl2 == higher) {
                            continue;
                        }
                    
						dh.createEdge(node, (Node)e2n.get(edge2));
					}
				}

				// Registered only after the comparison, so an edge is never compared with its own
				// entry.
				for(int j = lower; j <= higher; ++j) {
					EdgeList ele = elTab[j];
					if(ele == null) {
						elTab[j] = ele = new EdgeList();
					}
					ele.add(edge);
				}
            }
            
            final NodeList nl2 = IndependentNodeSet.compute(dh);
            for(NodeCursor nc = nl2.cursor(); nc.ok(); nc.next()) {
				setEdges.add(n2e.get(nc.current()));
            }
        }
	}
	
	/**
	 * Does nothing for a null or empty list; otherwise releases each edge.
	 */
	private static void releaseEdges(final LayoutGraph graph,
                                     final EdgeList eles)
	{
        if(eles == null || eles.isEmpty()) {
			return;
        }

        for(EdgeCursor ec = eles.cursor(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
            releaseEdge(edge, graph);
		}
	}

    /**
     * Resets the edge's bounds and removes all its bends, so no earlier geometry remains on it.
     */
    private static void releaseEdge(final Edge edge,
                                    final LayoutGraph graph)
    {
        GraphBounds.reset(graph.getBounds(edge));
        graph.clearBends(edge);
    }

    /**
     * Returns null without hiding anything when GroupNodeSettings reports group nodes; otherwise
     * hides each node isGroup accepts, adds all its edges to setEdges, and returns the trial for
     * endTrial.
     */
    private static EdgeTrial beginTrial(final LayoutGraph graph,
                                        final Set setEdges)
    {
        if(GroupNodeSettings.hasGroupNodes(graph)) {
            return null;
        }

        final EdgeTrial trial = new EdgeTrial(graph);
        final GroupNodeSettings gns = new GroupNodeSettings(graph);
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            final Node node = nc.current();
            if(gns.isGroup(node)) {
                for(EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
                    setEdges.add(ec.current());
                }
                trial.hide(node);
            }
        }
        gns.dispose();

        return trial;
    }

    /**
     * Accepts the null that beginTrial may return.
     */
    private static void endTrial(final EdgeTrial trial)
    {
        if(trial != null) {
            trial.unhideAll();
        }
    }

    /**
     * Runs a non-recursive grouping pass in default mode with a BoundsProvider for insets;
     * subclasses may override it.
     */
    protected void runSubLayout(final LayoutGraph graph) {
		final GroupingSettings gs = new GroupingSettings(GroupingSettings.DEFAULT_MODE);
		gs.setRecursive(false);
		gs.setInsets(new BoundsProvider());
        gs.doLayout(graph);
	}

    /**
     * Runs the delegate layouter with the given map registered under the
     * state key, restoring the previous map afterwards.
     */
    protected void applyWithState(final LayoutGraph graph,
                                  final DataMap saved)
    {
        // With a null state nothing is registered, but the removal after the run still happens.
        DataMap old = null;
        if(state != null) {
            old = graph.getDataMap(state);
            graph.addDataProvider(state, saved);
        }
        // Only a DefaultDelegate is told which key to read; other layouters run on the graph as it
        // is.
        if(layouter instanceof DefaultDelegate) {
            final DefaultDelegate dd = (DefaultDelegate)layouter;
            dd.setScope((byte)2);
            dd.setSelectionKey(state);
        }
        layouter.doLayout(graph);

        // If no map was registered under state before, the key is left empty afterwards.
        graph.removeDataProvider(state);
        if(old != null) {
            graph.addDataProvider(state, old);
        }
    }
    
    public Layouter getDelegate() {
        return layouter;
    }
    
    /**
     * Takes effect at the next doLayout; the state key reaches it only if it is a DefaultDelegate.
     */
    public void setDelegate(Layouter l) {
        this.layouter = l;
    }
    
    public Object getState() {
        return state;
    }
    
    /**
     * A null key makes applyWithState skip registering its map.
     */
    public void setState(Object state) {
        this.state = state;
    }
}
