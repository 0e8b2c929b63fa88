/*
 * Lays out a graph in layers, either in one pass through LayeredLayouter.runLayout or, when a
 * GraphState with grouping enabled is present and the graph is not flat, group by group. In the
 * grouped case apply can first add temporary edges between ancestor groups, then calls layoutNode
 * for the root and removes those edges again. layoutNode redirects edges that touch a group's
 * descendants onto the group node, runs both stages, restores the edges, then lays out each group
 * node found in the layers and splices the group's layers into the enclosing Layers. The
 * forwardEdges and reversedEdges maps are filled by recordFlips and read by restoreEdges; each
 * nested layoutNode call replaces them, so the restore has to happen before recursing.
 */
package app.layout.layered;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.LayoutGraphMapper;
import layout.grouping.LayoutFlags;
import app.util.GraphBridge;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.util.Log;

class EdgeSequenceLayouter implements LayoutStage {
	private LayoutStage firstStage;
	/**
	 * Created anew in apply for the grouped path; its mergeLayers folds each laid-out group's
	 * layers into the copy of the enclosing layer structure.
	 */
	private GroupHierarchy workState;
	private LayoutStage secondStage;
	private DataMap layerMap;
	/**
	 * Maps each edge whose target was moved onto a group node to its original target;
	 * reversedEdges does the same for moved sources.
	 */
	private Map forwardEdges;
	private Map reversedEdges;
	private NodeBoolMap groupFlags;
	private boolean adjustEnabled;
	private final LayeredLayouter config;

	public EdgeSequenceLayouter(LayeredLayouter config, LayoutStage firstStage,
			LayoutStage secondStage, DataMap layerMap,
			NodeBoolMap groupFlags, boolean adjustEnabled) {
		super();
		this.config = config;
		this.firstStage = firstStage;
		this.secondStage = secondStage;
		this.layerMap = layerMap;
		this.groupFlags = groupFlags;
		this.adjustEnabled = adjustEnabled;
	}

	public void apply(LayoutGraph graph, Layers layers, LayoutData data) {
		GraphState state = null;
		// Without this data map there is no GraphState, so the whole graph is laid out in one pass
		// with a null state.
		DataMap stateMap = graph.getDataMap(LayeredLayouter.STATE_DPKEY);
		if (stateMap == null) {
			LayeredLayouter.runLayout(
				config,
				graph, layerMap, firstStage, layers, data, secondStage,
				groupFlags, null, null
			);
			return;
		} else {
			state = (GraphState)stateMap.get(graph);
			state.begin();
		}

		// On this path the state is ended before runLayout and handed to it, not kept open as in
		// the grouped path.
		if (!state.isGroupingEnabled() || LayoutFlags.isFlat(graph)) {
		    state.end();
		    LayeredLayouter.runLayout(
				config,
				graph, layerMap, firstStage, layers, data, secondStage, groupFlags,
				state, null
		    );
		    return;
		} else {
			final LayoutFlags flags = new LayoutFlags(graph);
			workState = new DefaultRanking(LayeredLayouter.getAlignment(config));

			final GroupingLookup lookup = new GroupingLookup(this, flags);

			final GraphBridge bridge = new GraphBridge(graph, lookup);

			// Collects the temporary group-to-group edges so they can be removed once layout is
			// done.
			final EdgeList createdEdges = new EdgeList();
            if (adjustEnabled) {
            	final LayoutFlags gtf = new LayoutFlags(graph);
            	try {
					List path1 = new ArrayList();
					List path2 = new ArrayList();
					// Iterates over a list built before any temporary edge is created, so the loop
					// does not visit the edges it adds.
					EdgeCursor edgeCursor = new EdgeList(graph.edges()).cursor();
					for (; edgeCursor.ok(); edgeCursor.next()) {
						Edge edge = edgeCursor.edge();
						if (gtf.isIntraGroupEdge(edge)) {
							continue;
						}
						// Collect the grouping nodes above source and target
						// up to the root
						path1.clear();
						path2.clear();
						Node src = edge.source();
						Node tgt = edge.target();
						Node grouping = gtf.getParent(src);
						// The chain runs from the top-level group down to the nearest parent, but
						// leaves the root out.
						while (grouping != gtf.getRoot()) {
							path1.add(0, grouping);
							grouping = gtf.getParent(grouping);
						}
						grouping = gtf.getParent(tgt);
						while (grouping != gtf.getRoot()) {
							path2.add(0, grouping);
							grouping = gtf.getParent(grouping);
						}
						// find the common node of both sequences
						int i = 0;
						while (i < path1.size() && i < path2.size()
								&& path1.get(i) == path2.get(i)) {
							++i;
						}
						// The chains are compared from the top-level groups downward, and commonNode
						// is the last matching entry, or the root if the top-level groups differ. The
						// new edge joins the ancestors directly below commonNode.
						Node commonNode = i > 0 ? (Node) path1.get(i - 1)
								: gtf.getRoot();
						// Introduce fake edges between grouping nodes within
						// the graph
						createdEdges.add(graph.createEdge(
								gtf.getAncestorBelow(src, commonNode),
								gtf.getAncestorBelow(tgt, commonNode)));
						if (LayeredLayouter.earlyExit) {
							break;
						}
					}
            	} finally {
            		// Disposed in finally so the flags object is released even if edge creation
            		// throws.
            		gtf.dispose();
            	}
			}
			// A null grouping node starts the layout at the top level of the group hierarchy.
			layoutNode(graph, null, layers, flags, bridge, data);

			// Removing the temporary edges after layout leaves the graph with only its own edges
			// again.
			for (EdgeCursor fakeEdges = createdEdges.cursor(); fakeEdges
					.ok(); fakeEdges.next()) {
				graph.removeEdge(fakeEdges.edge());
				if (LayeredLayouter.earlyExit) {
					return;
				}
			}
			flags.dispose();
			state.end();
		}
	}

	/**
	 * Debug output: prints each layer's nodes, mapped back to the original node objects when the
	 * graph is a LayoutGraphMapper, then every node's incoming and outgoing edges.
	 */
	private void dumpLayers(LayoutGraph graph, Layers layers) {
        for (int i = 0; i < layers.size(); ++i) {
            LayerView currentLayer = layers.layerAt(i);
            Log.print("Nodes in Layer " + i + " : ");
            NodeCursor nc = currentLayer.getNodes().cursor();
            while (nc.ok()) {
            	Node node = nc.node();
            	Node orig = graph instanceof LayoutGraphMapper ? 
            			(Node) ((LayoutGraphMapper)graph).getNodeObject(node) : node;
    			Log.print(orig + " ");
                nc.next();
                if (LayeredLayouter.earlyExit) {
					break;
				}
            }
            Log.println("");
        }
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
        	Node node = nc.node();
        	Edge edge = node.firstInEdge();
        	while (edge != null) {
	        	Node src = edge.source();
	        	Node tgt = edge.target();
        		Edge orig = graph instanceof LayoutGraphMapper ? 
            			(Edge) ((LayoutGraphMapper)graph).getEdgeObject(edge) : edge;
    			if (graph instanceof LayoutGraphMapper) {
    				tgt = (Node) ((LayoutGraphMapper)graph).getNodeObject(tgt);
    				src = (Node) ((LayoutGraphMapper)graph).getNodeObject(src);
    			}
    			Log.println("Edge " + tgt + " <- " + src + ", original:" + orig);
    			edge = edge.nextInEdge();
        		if (LayeredLayouter.earlyExit) {
					break;
				}
            }
        	edge = node.firstOutEdge();
        	while (edge != null) {
	        	Node src = edge.source();
	        	Node tgt = edge.target();
        		Edge orig = graph instanceof LayoutGraphMapper ? 
            			(Edge) ((LayoutGraphMapper)graph).getEdgeObject(edge) : edge;
    			if (graph instanceof LayoutGraphMapper) {
    				tgt = (Node) ((LayoutGraphMapper)graph).getNodeObject(tgt);
    				src = (Node) ((LayoutGraphMapper)graph).getNodeObject(src);
    			}
    			Log.println("Edge " + src + " -> " + tgt + ", original:" + orig);
    			edge = edge.nextOutEdge();
	        	if (LayeredLayouter.earlyExit) {
				break;
			}
            }
            Log.println("");
        	nc.next();
        	if (LayeredLayouter.earlyExit) {
				break;
			}
        }
        Log.println("-----------------------------");
    }

	/**
	 * Lays out the direct children of groupingNode as one graph, then recurses into each group
	 * node it placed and merges the group's layers back in.
	 */
	private void layoutNode(LayoutGraph graph, Node groupingNode,
			Layers layers, LayoutFlags flags, GraphBridge bridge, LayoutData data) {
		// Only the direct children of groupingNode are processed, so edges into deeper nodes end
		// on the child group that contains them.
		recordFlips(graph, flags, flags.getChildren(groupingNode));

		// The bridge is entered here and left after both stages, before edges are restored.
		bridge.enter(groupingNode);

		GlyphHinter hinters = config.createHinter(
				GridSupport.fromGraph(graph),
				LayoutTools.fromGraph(graph));
		hinters.alignEdges(graph);
		Buckets buckets = LayeredLayouter.createBuckets(config, graph, layerMap);

		firstStage.apply(graph, layers, data);

		LayeredLayouter.processLayers(config, graph, layers);

		// A real group node uses the grouped second stage; the top-level call with a null node
		// uses the plain one.
		if (flags.isGroupNode(groupingNode)) {
			LayeredLayouter.runGroupedSecondStage(config, secondStage, graph, layers, data, 
					buckets, groupFlags, flags, groupingNode);
			if (LayeredLayouter.earlyExit) {
				LayeredLayouter.runSecondStage(config, secondStage, graph, layers, data, 
						buckets, groupFlags, null);
			}
		} else {
			LayeredLayouter.runSecondStage(config, secondStage, graph, layers, data, 
						buckets, groupFlags, null);
		}

		hinters.ensureAllEdgesSet(graph);
		bridge.leave();
	    // Must run before the recursive calls below, because each of them rebuilds forwardEdges
	    // and reversedEdges.
	    restoreEdges(graph);

		// lay out the group nodes of each layer and splice their layers in
		int layerOffset = 0;
		// After a splice the original layer sits at layerOffset + groupSize and is removed, so the
		// scan resumes at the next unvisited layer. Example: a layer at offset 2 with a 3-layer
		// group result gets layers inserted at 2, 3 and 4, the original moves to 5 and is removed,
		// and scanning continues at 5.
		while (layerOffset < layers.size()) {
			LayerView layer = layers.layerAt(layerOffset);
			NodeList nl = layer.getNodes();

			// Each layer starts a fresh copy into which all its groups' layers are merged.
			Layers groups = layers.copy();
			NodeList nodesInFolder = new NodeList();
			boolean groupAdded = false;
			for (NodeCursor nc = nl.cursor(); nc.ok(); nc.next()) {
				Node node = nc.node();
				if (flags.isGroupNode(node)) {
					Layers tmpGroups = layers.copy();
					layoutNode(graph, node, tmpGroups, flags, bridge, data);
					// A group that yields no layers is treated as a plain node of this layer.
					if (tmpGroups.size() > 0) { // only add, if not empty
						workState.mergeLayers(graph, data, tmpGroups, groups);
						groupAdded = true;
					} else {
						nodesInFolder.add(node);
					}
				} else {
					nodesInFolder.add(node);
				}
			}
			if (groupAdded) {
				// move nodesInFolder to the group layer chosen by the alignment
				int groupSize = groups.size();
				final int folderLayer;
				switch (LayeredLayouter.getAlignment(config)) {
				case 18:
					folderLayer = 0;
					break;
				case 34:
					folderLayer = groupSize - 1;
					break;
				case 66:
					folderLayer = groupSize / 2;
					break;
				default:
					folderLayer = 0;
					break;
				}
				for (NodeCursor nc = nodesInFolder.cursor(); nc
						.ok(); nc.next()) {
					Node node = nc.node();
					LayerView folderDataLayer = groups.layerAt(folderLayer);
					folderDataLayer.addNode(node);
					if (LayeredLayouter.earlyExit)
						break;
				}

				// copy grouped layers into containing layer structure
				for (int groupLayer = 0; groupLayer < groupSize; ++groupLayer) {
					LayerView nestedLayer = groups.layerAt(groupLayer);
					LayerView folderLayer2 = layers.insert(nestedLayer.getType(),
							layerOffset + groupLayer);
					for (NodeCursor nc = nestedLayer.getNodes().cursor(); nc
							.ok(); nc.next()) {
						Node node = nc.node();
						folderLayer2.addNode(node);
						if (LayeredLayouter.earlyExit)
							break;
					}
				}
				layerOffset += groupSize;
				layers.remove(layerOffset);
			} else {
				++layerOffset;
			}
		}
	}

	/**
	 * For each child group, moves every edge that ends at one of its descendants onto the group
	 * node and records the original endpoint, so the group is laid out as a single node.
	 */
	private void recordFlips(LayoutGraph graph2, LayoutFlags flags,
			NodeList folderNodeList) {
		forwardEdges = new HashMap();
		reversedEdges = new HashMap();

		for (NodeCursor nc = folderNodeList.cursor(); nc.ok(); nc.next()) {
			Node topFolderNode = nc.node();
			if (flags.isGroupNode(topFolderNode)) {
				NodeList leaves = new NodeList();
				collectSubtree(flags, topFolderNode, leaves);

				// Edges are gathered into separate lists first, so changeEdge in the loops below
				// does not change what is being iterated.
				EdgeList destLeaveEdges = new EdgeList();
				EdgeList incomingLeaveEdges = new EdgeList();

				for (NodeCursor nc2 = leaves.cursor(); nc2.ok(); nc2
						.next()) {
					Node node = nc2.node();

					destLeaveEdges.addAll(node.inEdges());
					incomingLeaveEdges.addAll(node.outEdges());
					if (LayeredLayouter.earlyExit)
						break;
				}

				// redirect edges ending at a leaf to the folder node
				for (EdgeCursor ec = destLeaveEdges.cursor(); ec.ok(); ec.next()) {
					Edge actEdge = ec.edge();
					Node actSrc = actEdge.source();
					// An edge between two descendants of the same group appears in both lists;
					// once its target has been moved to the group, the second loop skips it, so
					// only its target is recorded.
					if (actSrc != topFolderNode) {
						forwardEdges.put(actEdge, actEdge.target());
						graph2.changeEdge(actEdge, actEdge.source(), topFolderNode);
					}
				}
				// redirect edges starting at a leaf to the folder node
				for (EdgeCursor ec = incomingLeaveEdges.cursor(); ec.ok(); ec.next()) {
					Edge actEdge = ec.edge();
					Node actSrc = actEdge.target();
					if (actSrc != topFolderNode) {
						reversedEdges.put(actEdge, actEdge.source());
						graph2.changeEdge(actEdge, topFolderNode, actEdge.target());
					}
				}
			}
			if (LayeredLayouter.earlyExit)
				break;
		}
	}

	/**
	 * Depth-first: adds every descendant of topFolderNode, including nested group nodes, to
	 * leaves.
	 */
	private void collectSubtree(LayoutFlags flags, Node topFolderNode,
			NodeList leaves) {
		for (NodeCursor nc2 = flags.getChildren(topFolderNode).cursor(); nc2
				.ok(); nc2.next()) {
			Node node = nc2.node();
			leaves.add(node);
			if (flags.isGroupNode(node))
				collectSubtree(flags, node, leaves);
			if (LayeredLayouter.earlyExit) {
				break;
			}

		}
	}

	/**
	 * Puts the recorded sources back first, then the recorded targets. Edges found in neither map
	 * are left unchanged.
	 */
	private void restoreEdges(LayoutGraph graph2) {
		EdgeList allEdges = new EdgeList(graph2.edges());
		for (EdgeCursor ec = allEdges.cursor(); ec.ok(); ec.next()) {
			Edge actEdge = ec.edge();
			Node actNode = (Node) reversedEdges.get(actEdge);
			if (actNode != null) {
				graph2.changeEdge(actEdge, actNode, actEdge.target());
			}
		}
		for (EdgeCursor ec = allEdges.cursor(); ec.ok(); ec.next()) {
			Edge actEdge = ec.edge();
			Node actNode = (Node) forwardEdges.get(actEdge);
			if (actNode != null) {
				graph2.changeEdge(actEdge, actEdge.source(), actNode);
			}
		}
	}
}
