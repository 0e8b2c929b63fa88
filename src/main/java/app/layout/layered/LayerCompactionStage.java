/*
 * Recomputes the layer of each node held in the Layers object when an active incremental state is
 * present. The current layering, the group nesting, split information and port markers become
 * constraints for a ConstraintLayerer, and the Layers object is then rebuilt from the result.
 * apply records the node and edge order, runs the constraint helpers, and runs the layerer with
 * nodeProxies installed as the node id provider. It then deletes the temporary edges and helper
 * nodes and sorts nodes and edges by the recorded positions. The subtree pass must run first,
 * because the edge, split and port passes read the top nodes, bottom nodes and levels it stores
 * for each group.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.DataHolder;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeBoolMap;
import app.graph.PointCursor;
import app.graph.PointList;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;
import graph.support.ConstraintFactory;
import graph.support.ConstraintLayerer;
import graph.support.GivenLayersLayerer;
import app.layout.support.SplitInfo;
import app.layout.support.SplitNodeInfo;
import app.util.Comparisons;
import java.util.Collection;
import java.util.HashMap;

/**
 * apply is the only public entry; it sets the nodeProxies and edgeMarks fields before any
 * constraint helper runs, and every helper reads both.
 */
class LayerCompactionStage implements LayoutStage {

    /**
     * Does nothing when the graph has no incremental state map. Otherwise the IncrementalState is
     * reset and finish is called on both the active and the inactive path, so each reset is paired
     * with a finish unless an exception escapes in between.
     */
    public void apply(LayoutGraph graph, Layers layers, LayoutData layoutData) {
        final DataMap incrementalMap = graph.getDataMap(LayeredLayouter.INCREMENTAL_STATE_KEY);
        if (incrementalMap == null) {
            return;
        }
        // A fresh ProxyMap is made for each run; the constraints added by the helpers refer to
        // nodes through it, and it stands in as the Layouter node id provider while the layerer
        // runs.
        nodeProxies = new ProxyMap(this);

        // The state is stored under the graph itself as key; a missing entry makes the reset call
        // below fail with a NullPointerException.
        IncrementalState incrState = (IncrementalState) incrementalMap.get(graph);

        // if this stage is not active then we do not need to do any of the processing
        incrState.reset();
        if (incrState.isActive() && !LayoutFlags.isGrouped(graph)) {
            // Marks may be keyed by nodes or by the graph; when no map is registered,
            // isMarkedAlongPath treats every group as unmarked.
            this.edgeMarks = graph.getDataMap("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY");

            // topNodes and bottomNodes map a group node to the node that stands for its first and
            // last layer; the subtree pass fills them, and the edge, split and port passes read
            // them.
            NodeBoolMap topNodes = graph.createNodeMap();
            NodeBoolMap bottomNodes = graph.createNodeMap();
            final NodeBoolMap nodeIndex = graph.createNodeMap();
            final CostMap outIndex = graph.createEdgeMap();
            final CostMap inIndex = graph.createEdgeMap();

            // remember the layers, the node indices and the positions of the edges
            // in the in- and out-lists, so they can be restored after relayering
            final NodeList[] ls = new NodeList[layers.size()];
            for (int i = 0; i < layers.size(); ++i) {
                final NodeList layerNodes = layers.layerAt(i).getNodes();
                ls[i] = layerNodes;
                for (NodeCursor nc = layerNodes.cursor(); nc.ok(); nc.next()) {
                    final Node curNode = nc.node();
                    nodeIndex.set(curNode, curNode.index());

                    int cnt = 0;
                    // cnt advances in the loop update, so a node's out edges receive 0, 1, 2, ...
                    // in list order; a node with three out edges records 0, 1 and 2.
                    for (Edge edge = curNode.firstOutEdge(); edge != null; edge = edge.nextOutEdge(), cnt++) {
                        outIndex.set(edge, cnt);
                    }

                    cnt = 0;
                    for (Edge edge = curNode.firstInEdge(); edge != null; edge = edge.nextInEdge(), cnt++) {
                        inIndex.set(edge, cnt);
                    }

                }
            }

            // now fill the constraint layerer
            final ConstraintLayerer constraintLayerer = new ConstraintLayerer();
            final ConstraintFactory constraintFactory =
                ConstraintLayerer.createLayerer(graph);

            // dummies gathers the top and bottom helper nodes made by constrainChildren so they
            // can be deleted after layering. nonFixers is passed to the helpers as their level
            // map: it holds the layer values of group boundary nodes, which addEdgeConstraints
            // reads as lID1 to lID4.
            NodeList dummies = new NodeList();
            NodeBoolMap nonFixers = graph.createNodeMap();

            // temporarily replace the group node id map while the constraints are created
            DataMap oldGroupNodeMap = graph.getDataMap(GroupingKeys.NODE_ID_KEY);
            // The group node id provider is swapped for a GroupMapper wrapping the old one only
            // while constraints are built; the old one is put back before the layerer runs.
            GroupMapper plainGroupNodeMap = new GroupMapper(this, oldGroupNodeMap);
            graph.addDataProvider(GroupingKeys.NODE_ID_KEY, plainGroupNodeMap);

            // A null group node stands for the top level, so the recursion starts from the
            // top-level children and descends into nested groups.
            addSubtreeConstraints(
                graph, constraintFactory, layoutData, null, topNodes, bottomNodes, dummies, nonFixers);
            // addEdgeConstraints, called next, depends on this order because it reads the boundary
            // nodes and levels that the subtree pass has just stored.
            addLayerOrderEdges(graph, constraintFactory, layoutData);
            addEdgeConstraints(graph, topNodes, bottomNodes, layoutData, constraintFactory, nonFixers);

            // Returns null when the graph carries no SplitInfo; then no gate nodes exist and none
            // are deleted later.
            final Node[] splitDummies = createLayerDummies(graph, topNodes, bottomNodes, constraintFactory);

            // The old layer count is passed so that type -2 port markers can recognise nodes in
            // the last layer of the current layering.
            addPortConstraints(graph, topNodes, bottomNodes, constraintFactory, layoutData, layers.size());

            // Reset the group node conversion.
            graph.addDataProvider(GroupingKeys.NODE_ID_KEY, oldGroupNodeMap);

            incrState.finish();

            NodeBoolMap integralLayers = graph.createNodeMap();
            EdgeList splitEdges = new EdgeList();
            // With split edges enabled, the edges that the layerer reports in splitEdges are
            // deleted right after layering.
            constraintLayerer.setSplitEdges(true);

            // The current Layouter node id provider is saved so that it can be reinstated after
            // nodeProxies has stood in for it during layering.
            DataMap tempProxyMap = graph.getDataMap(Layouter.NODE_ID_KEY);

            graph.addDataProvider(Layouter.NODE_ID_KEY, nodeProxies);

            // The finally block puts the previous provider back even when layering throws; if
            // there was none, the key is left without a provider.
            try {
                constraintLayerer.layerOf(graph, integralLayers, splitEdges);
            } finally {
                graph.removeDataProvider(Layouter.NODE_ID_KEY);

                if (tempProxyMap != null) {
                    graph.addDataProvider(Layouter.NODE_ID_KEY, tempProxyMap);
                }
            }
            // Split edges are deleted first, then the group dummies, then the split gate nodes, so
            // that none of the nodes created by this run remain when distLayers is computed and
            // the layers are rebuilt.
            for (EdgeCursor ec = splitEdges.cursor(); ec.ok(); ec.next()) {
                graph.removeEdge(ec.edge());
            }
            for (NodeCursor nc = dummies.cursor(); nc.ok(); nc.next()) {
                graph.removeNode(nc.node());
            }
            if (splitDummies != null) {
                for (int i = 0; i < splitDummies.length; i++) {
                    graph.removeNode(splitDummies[i]);
                }
            }

            NodeBoolMap distLayers = graph.createNodeMap();
            // distLayers receives each node's new layer index, which must lie below numLayers
            // because it indexes layers.layerAt below; the return value sizes the new Layers.
            int numLayers = new GivenLayersLayerer().assignLayerCoordinates(graph, integralLayers, distLayers);

            // remove all the old layers
            for (int i = 0, n = layers.size(); i < n; i++) {
                layers.remove(0);
            }
            // then create the new layers
            for (int i = 0; i < numLayers; i++) {
                // Each new layer is inserted at position 0 with the same type 0, so their order
                // among themselves does not matter; numLayers identical layers result.
                layers.insert((byte) 0, 0);
            }

            // assign the nodes of the old layers to their new layers
            for (int i = 0; i < ls.length; ++i) {
                NodeList layerNodes = ls[i];
                for (NodeCursor nc = layerNodes.cursor(); nc.ok(); nc.next()) {
                    final Node curNode = nc.node();
                    layers.layerAt(distLayers.getInt(curNode)).addNode(curNode);
                }
            }

            constraintFactory.dispose();
            graph.disposeNodeMap(integralLayers);
            graph.disposeNodeMap(distLayers);
            graph.disposeNodeMap(nonFixers);

            // Sorting happens after all helper nodes and edges are gone, so each remaining node
            // that sat in a layer has a recorded index and each of its edges a recorded position.
            graph.sortNodes(new SourceOrderComparator(this, nodeIndex));

            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node curNode = nc.node();
                curNode.sortOutEdges(new SourceOrderComparator(this, outIndex));
                curNode.sortInEdges(new SourceOrderComparator(this, inIndex));
            }

            graph.disposeNodeMap(nodeIndex);
            graph.disposeEdgeMap(outIndex);
            graph.disposeEdgeMap(inIndex);
            graph.disposeNodeMap(bottomNodes);
            graph.disposeNodeMap(topNodes);
        } else {
            // not active.
            incrState.finish();
        }
    }

    /** Provides the objects by which the nodes are referenced in the constraints. */
    DataMap nodeProxies;
    /**
     * Read only through isMarkedAlongPath; a mark on a node applies to everything below it, and a
     * mark on the graph applies to the top level.
     */
    private DataMap edgeMarks;

    /**
     * For each group node that has both boundary nodes, each incident edge is handled once. Edges
     * where one end contains the other, or where both ends lie in marked groups, get no
     * constraint. Otherwise the group's span lID1..lID2 is compared with the other end's span
     * lID3..lID4. Example: a group spanning layers 2 to 4 and a plain neighbour at layer 6 give a
     * weight-1 constraint from the group's bottom node to the neighbour. A neighbour at layer 0
     * gives one from the neighbour to the top node. A neighbour at layer 3 overlaps, so weight-0
     * constraints are added or removed against both boundary nodes.
     */
    protected void addEdgeConstraints(
        LayoutGraph graph,
        NodeBoolMap topNodes,
        NodeBoolMap bottomNodes,
        LayoutData layoutData,
        ConstraintFactory cf,
        NodeBoolMap unmark) {
        LayoutFlags lflags = new LayoutFlags(graph);
        // An edge between two group nodes is reached from both ends; the visit mark makes the
        // second visit a no-op.
        CostMap edgeVisitMark = graph.createEdgeMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            if (lflags.isGroupNode(n)) {
                Node ng1 = (Node) topNodes.get(n);
                Node ng2 = (Node) bottomNodes.get(n);
                if ((ng1 == null) || (ng2 == null)) {
                    continue;
                }
                // These are the levels stored by constrainChildren or computeExtremes in the map
                // passed as unmark.
                int lID1 = unmark.getInt(ng1);
                int lID2 = unmark.getInt(ng2);

                // we iterate over a COPY of the edges of the group node
                for (EdgeCursor ec = new EdgeList(n.edges()).cursor(); ec.ok(); ec.next()) {
                    Edge e = ec.edge();

                    boolean isMarked = edgeVisitMark.getBool(e);
                    if (!isMarked) {
                        Node oN = e.opposite(n);

                        // A common node equal to one end means one end is nested in the other,
                        // such as an edge from a group to one of its own children.
                        Node commonParent = findCommonNode(n, oN, lflags);
                        if ((commonParent == n) || (commonParent == oN)) {
                            // one end contains the other
                            edgeVisitMark.set(e, true);
                            continue;
                        }

                        // if both paths to the root are marked, the edge is left untouched
                        boolean edgesAllowed =
                            (isMarkedAlongPath(lflags.getParent(n), graph, lflags)
                                && isMarkedAlongPath(lflags.getParent(oN), graph, lflags));

                        // getParent gives null for top-level nodes, and isMarkedAlongPath then
                        // consults the mark on the graph itself, so edges between top-level groups
                        // depend on the graph mark.
                        if (edgesAllowed) {
                            edgeVisitMark.set(e, true);
                            continue;
                        }

                        // for group nodes, use their top and bottom nodes and levels
                        Node inN = oN;
                        Node outN = oN;
                        int lID3, lID4;
                        // For each bound without a stored boundary node, a group falls back to its
                        // own layer data and keeps oN as the end node for that bound.
                        if (lflags.isGroupNode(oN)) {
                            Node topNode = (Node) topNodes.get(oN);
                            if (topNode != null) {
                                inN = topNode;
                                lID3 = unmark.getInt(inN);
                            } else {
                                lID3 = layoutData.getNodeData(oN).getLayer();
                            }
                            Node bottomNode = (Node) bottomNodes.get(oN);
                            if (bottomNode != null) {
                                outN = bottomNode;
                                lID4 = unmark.getInt(outN);
                            } else {
                                lID4 = layoutData.getNodeData(oN).getLayer();
                            }
                        } else {
                            lID3 = layoutData.getNodeData(inN).getLayer();
                            lID4 = layoutData.getNodeData(outN).getLayer();
                        }

                        // Strict comparisons split three cases: the group lies entirely above the
                        // other end, entirely below it, or their spans overlap.
                        if (lID2 < lID3) {
                            cf.addWeightedConstraint(
                                nodeProxies.get(ng2), nodeProxies.get(inN), 1);
                        } else if (lID4 < lID1) {
                            cf.addWeightedConstraint(
                                nodeProxies.get(outN), nodeProxies.get(ng1), 1);
                        } else {
                            // Overlapping spans are handled per side, and equal levels add or
                            // remove nothing on that side. With lID1 = 2, lID3 = 3 adds a weight-0
                            // constraint from the top node, while lID3 = 1 removes one.
                            if (lID1 < lID3) {
                                cf.addWeightedConstraint(
                                    nodeProxies.get(ng1), nodeProxies.get(inN), 0);
                            } else if (lID1 > lID3) {
                                cf.removeWeightedConstraint(nodeProxies.get(ng1), nodeProxies.get(inN), 0);
                            }
                            if (lID2 < lID4) {
                                cf.addWeightedConstraint(
                                    nodeProxies.get(ng2), nodeProxies.get(outN), 0);
                            } else if (lID2 > lID4) {
                                cf.removeWeightedConstraint(nodeProxies.get(ng2), nodeProxies.get(outN), 0);
                            }
                        }

                        // now mark the edge as completed
                        edgeVisitMark.set(e, true);
                    }
                }
            }
        }
        graph.disposeEdgeMap(edgeVisitMark);
        lflags.dispose();
    }

    /** Finds the first node on the parent path of n2 (n2 included) that is also
     * on the parent path of n1 (n1 included).
     * @param n1 the first node to check
     * @param n2 the second node to check
     * @param lflags the layout flags to get the parents from
     * @return the common node of n1 and n2 (null if there is none.)
     */
    private static Node findCommonNode(Node n1, Node n2, LayoutFlags lflags) {
        // Identical nodes, both null included, are their own common node.
        if (n1 == n2) {
            return n1;
        }
        if (n1 == null || n2 == null) {
            return null;
        }
        // Nodes are registered by index, so each index along both paths must be below nodeCount.
        // Example: n1 in G1 inside G0 and n2 directly in G0 register n1, G1 and G0; the walk from
        // n2 meets G0 first and returns it. Two distinct top-level nodes share nothing and give
        // null.
        int[] levels = new int[n1.getGraph().nodeCount()];
        // walk up n1s groups and register all of them
        for (Node n = n1; n != null; n = lflags.getParent(n)) {
            levels[n.index()]++;
        }
        // then walk up the other groups until a registered one is found
        for (Node n = n2; n != null; n = lflags.getParent(n)) {
            if (levels[n.index()] > 0) {
                return n;
            } // first crossing is returned
        }
        return null;
    }


    /** Adds the constraints for the contents of the given group node and,
     * recursively, of all the groups inside it.
     * @param graph the complete layout graph
     * @param cf the factory to construct the constraints
     * @param layoutData the layoutData to identify all the relevant nodes
     */
    protected void addSubtreeConstraints(
        LayoutGraph graph,
        ConstraintFactory cf,
        LayoutData layoutData,
        Node groupNode,
        NodeBoolMap topNodes,
        NodeBoolMap bottomNodes,
        NodeList dummies,
        NodeBoolMap l) {
        // Each call, recursive ones included, creates and disposes its own LayoutFlags.
        LayoutFlags lflags = new LayoutFlags(graph);

        // A null group node checks the mark on the graph itself. For a marked group,
        // constrainLayerOrder adds constraints that tie the layer order of its plain children. Its
        // child groups are then reached only through computeExtremes unless the flag below is set.
        if (isMarkedAlongPath(groupNode, graph, lflags)) {
            constrainLayerOrder(
                graph, cf, lflags, layoutData, groupNode, topNodes, bottomNodes, dummies, l);
            // For a marked group computeExtremes has already stored real child nodes as its top
            // and bottom entries; constrainChildren replaces them with fresh dummies, so
            // LayeredLayouter.FLAG decides which kind later passes see.
            if (LayeredLayouter.FLAG) {
                constrainChildren(
                    lflags, groupNode, graph, cf, layoutData, topNodes, bottomNodes, dummies, l);
            }
        } else {
            constrainChildren(
                lflags, groupNode, graph, cf, layoutData, topNodes, bottomNodes, dummies, l);
        }
        lflags.dispose();
    }

    /**
     * Post-order: child groups are processed first, so their top and bottom dummies and levels
     * exist when this group reads them.
     */
    private void constrainChildren(
        LayoutFlags lflags,
        Node groupNode,
        LayoutGraph graph,
        ConstraintFactory cf,
        LayoutData layoutData,
        NodeBoolMap topNodes,
        NodeBoolMap bottomNodes,
        NodeList dummies,
        NodeBoolMap l) {
        // first handle the groups among the children
        NodeList children = lflags.getChildren(groupNode);
        for (NodeCursor nc = children.cursor(); nc.ok(); nc.next()) {
            Node curNode = nc.node();

            if (lflags.isGroupNode(curNode)) {
                addSubtreeConstraints(
                    graph, cf, layoutData, curNode, topNodes, bottomNodes, dummies, l);
            }
        }

        // The top level gets no dummies; only real groups are bracketed.
        if (groupNode != null) {
            // create a top and a bottom dummy for the group
            Node node0 = graph.createNode();
            graph.setLocation(node0, 0.0, 0.0);
            Node node1 = graph.createNode();
            graph.setLocation(node1, 0.0, 0.0);
            topNodes.set(groupNode, node0);
            bottomNodes.set(groupNode, node1);
            dummies.add(node0);
            dummies.add(node1);

            // Levels start at opposite extremes so that the first child sets both. Example: plain
            // children at layers 3 and 5 and an inner group spanning 4 to 7 yield l0 = 3 and l1 =
            // 7. A group with no children keeps Integer.MAX_VALUE and 0.
            int l0 = Integer.MAX_VALUE;
            int l1 = 0;
            for (NodeCursor cnc = lflags.getChildren(groupNode).cursor();
                cnc.ok();
                cnc.next()) {
                Node childNode = cnc.node();
                Node n0;
                Node n1;
                int k0;
                int k1;
                if (!lflags.isGroupNode(childNode)) {
                    // keep the node between the top and the bottom dummy
                    cf.addWeightedConstraint(
                        nodeProxies.get(node0), nodeProxies.get(childNode), 0);
                    cf.removeWeightedConstraint(
                        nodeProxies.get(node1), nodeProxies.get(childNode), 0);
                    n0 = n1 = childNode;
                    k0 = k1 = layoutData.getNodeData(childNode).getLayer();
                } else {
                    // keep the dummies of the inner group between the dummies of this group
                    n0 = (Node) topNodes.get(childNode);
                    cf.addWeightedConstraint(
                        nodeProxies.get(node0), nodeProxies.get(n0), 0);
                    n1 = (Node) bottomNodes.get(childNode);
                    cf.removeWeightedConstraint(nodeProxies.get(node1), nodeProxies.get(n1), 0);
                    // Inner group levels come from the same map this method writes below, so the
                    // inner group must already be finished.
                    k0 = l.getInt(n0);
                    k1 = l.getInt(n1);
                }
                l0 = Math.min(l0, k0);
                l1 = Math.max(l1, k1);
            }
            // set the maximum allowed distance
            cf.addRangedConstraint(
                nodeProxies.get(node0), nodeProxies.get(node1), 0, graph.getUnit() * 1000);

            // set the level map
            l.set(node0, l0);
            l.set(node1, l1);
        }
    }

    /**
     * computeExtremes first stores, for gn and each nested group, the child with the lowest and
     * the highest layer as top and bottom node. The plain children are then grouped by layer, and
     * the first one seen in each layer represents it. Example: children A and B in layer 2 and C
     * in layer 5 give setConstraint(A, B), then one ranged constraint from A to C with a lower
     * bound of 1.
     */
    private void constrainLayerOrder(
        LayoutGraph graph,
        ConstraintFactory cf,
        LayoutFlags lflags,
        LayoutData layoutData,
        Node gn,
        NodeBoolMap topNodes,
        NodeBoolMap bottomNodes,
        NodeList dummies,
        NodeBoolMap l) {
        computeExtremes(graph, gn, lflags, layoutData, topNodes, bottomNodes, l);
        NodeList children = lflags.getChildren(gn);

        // one node per layer; further nodes of the same layer are constrained to it
        HashMap sizeMap = new HashMap();

        for (NodeCursor nc = children.cursor(); nc.ok(); nc.next()) {
            Node n = nc.node();
            if (lflags.isGroupNode(n)) {
                continue;
            }
            // Integer keys compare by value, so children in equal layers meet the same map entry.
            Integer sd = new Integer(layoutData.getNodeData(n).getLayer());
            Node n2 = (Node) sizeMap.get(sd);
            if (n2 != null) {
                cf.setConstraint(nodeProxies.get(n2), nodeProxies.get(n));
            } else {
                sizeMap.put(sd, n);
            }
        }

        // HashMap gives no order, so the representatives are sorted by layer before consecutive
        // pairs are linked.
        if (sizeMap.size() > 0) {
            Collection values = sizeMap.values();
            Node[] cns = (Node[]) values.toArray(new Node[values.size()]);
            Comparisons.sort(cns, new LayerComparator(this, layoutData));

            // cns are now sorted by layer
            for (int cnt = 1; cnt < cns.length; cnt++) {
                Node n = cns[cnt];
                // The upper bound is capped at Integer.MAX_VALUE - 1.
                cf.addRangedConstraint(
                    nodeProxies.get(cns[cnt - 1]),
                    nodeProxies.get(n),
                    1,
                    Math.min(1000 * graph.getUnit(), Integer.MAX_VALUE - 1));
            }
        }
    }

    /**
     * Recurses into child groups before reading their stored boundary nodes. Strict comparisons
     * keep the first child found at the minimum and at the maximum level. Example: children at
     * layers 4, 2, 2 and 6 give the first layer-2 child as top with level 2 and the layer-6 child
     * as bottom with level 6. For a null gn the results are computed but not stored, while nested
     * groups still get their entries.
     */
    private void computeExtremes(
        LayoutGraph graph,
        Node gn,
        LayoutFlags lflags,
        LayoutData layoutData,
        NodeBoolMap topNodes,
        NodeBoolMap bottomNodes,
        NodeBoolMap level) {
        Node topNode = null;
        Node bottomNode = null;
        int l1Max = Integer.MAX_VALUE;
        int l2Max = -1;
        for (NodeCursor nc = lflags.getChildren(gn).cursor(); nc.ok(); nc.next()) {
            Node childNode = nc.node();
            Node n1;
            Node n2;
            int k1;
            int k2;
            if (lflags.isGroupNode(childNode)) {
                computeExtremes(
                    graph, childNode, lflags, layoutData, topNodes, bottomNodes, level);
                n1 = (Node) topNodes.get(childNode);
                n2 = (Node) bottomNodes.get(childNode);

                k1 = level.getInt(n1);
                k2 = level.getInt(n2);
            } else {
                k1 = k2 = layoutData.getNodeData(childNode).getLayer();
                n1 = n2 = childNode;
            }
            if (k2 > l2Max) {
                bottomNode = n2;
                l2Max = k2;
            }
            if (k1 < l1Max) {
                topNode = n1;
                l1Max = k1;
            }
        }

        if (gn != null) {
            topNodes.set(gn, topNode);
            bottomNodes.set(gn, bottomNode);
            level.set(topNode, l1Max);
            level.set(bottomNode, l2Max);
        }
    }

    /**
     * Gives the layer used by the port constraints. For a group, the first plain child in child
     * order stands in; a group without plain children, or a call with null lflags, uses the node's
     * own data. The result -1 means the node has no incremental data.
     */
    private int getLayer(Node n, LayoutFlags lflags, LayoutData layoutData) {
        Node layerNode = n;
        if (lflags != null && lflags.isGroupNode(n)) {
            // use the first node that is not a group node
            for (NodeCursor nc = lflags.getChildren(n).cursor(); nc.ok(); nc.next()) {
                Node candidate = nc.node();
                if (!lflags.isGroupNode(candidate)) {
                    layerNode = candidate;
                    break;
                }
            }
        }

        IncrementalContext ia = layoutData.getNodeData(layerNode);
        if (ia != null) {
            return ia.getLayer();
        } else {
            return -1;
        }
    }

    /**
     * Builds a chain of maxLayer - 1 gate nodes, each constrained after the previous one, and ties
     * every node with SplitNodeInfo to them by its SplitOrder range. Example: four split layers
     * give gates d0, d1 and d2; a node whose first and last are both 2 gets a removed weight-1
     * constraint with d1 and an added one with d2. Group nodes use their top node for the lower
     * gate and their bottom node for the upper gate.
     */
    private Node[] createLayerDummies(
        LayoutGraph graph,
        NodeBoolMap topNodes,
        NodeBoolMap bottomNodes,
        ConstraintFactory cf) {
        SplitInfo splitInfo = SplitInfo.get(graph);
        if (splitInfo != null) {
            Node[] dummies;
            LayoutFlags lflags = new LayoutFlags(graph);

            // The node array is taken before the gates exist, so the loop below never visits a
            // gate node.
            Node[] nodes = graph.getNodeArray();
            int maxLayer = splitInfo.getNodes().size();
            dummies = new Node[maxLayer - 1];

            for (int i = 0; i < dummies.length; i++) {
                dummies[i] = graph.createNode();
                if (i > 0) {
                    cf.addConstraint(dummies[i - 1], dummies[i]);
                }
            }

            DataMap sNodes = graph.getDataMap(SplitInfo.NODE_INFO_KEY);
            for (int i = 0; i < nodes.length; i++) {
                Node node = nodes[i];
                SplitNodeInfo splitNodeInfo = (SplitNodeInfo) sNodes.get(node);
                if (splitNodeInfo != null) {

                    // A first of 0 needs no lower gate and a last of maxLayer - 1 needs no upper
                    // gate, since no gate lies outside those layers.
                    SplitOrder splitOrder = SplitOrder.of(node, graph);
                    // enforce the layer constraint
                    if (splitOrder.getFirst() > 0) {
                        // min layer
                        Node gateNode = dummies[splitOrder.getFirst() - 1];
                        cf.removeWeightedConstraint(
                            lflags.isGroupNode(node) ? topNodes.get(node) : node,
                            gateNode,
                            1);
                    }
                    if (splitOrder.getLast() < maxLayer - 1) {
                        // max layer
                        Node gateNode = dummies[splitOrder.getLast()];
                        cf.addWeightedConstraint(
                            lflags.isGroupNode(node) ? bottomNodes.get(node) : node,
                            gateNode,
                            1);
                    }
                }
            }
            lflags.dispose();
            return dummies;
        } else {
            return null;
        }
    }

    /**
     * Applies port markers stored per original node as PointList entries. Only EdgeConstraint
     * entries of types 0, -1, 1, 2 and -2 have an effect. Type 0 ties two nodes in the same layer,
     * types -1 and 1 remove or add ranged constraints whose distance is at most the marker's
     * separation, and types 2 and -2 mark or unmark top-level nodes in the first or last layer as
     * fixed. Group ends are replaced by their stored top or bottom node, and a missing one skips
     * the marker.
     */
    private void addPortConstraints(
        LayoutGraph graph,
        NodeBoolMap topNodes,
        NodeBoolMap bottomNodes,
        ConstraintFactory cf,
        LayoutData layoutData,
        int layerCount) {
        // Two levels of lookup: the graph-level map holds, under the graph as key, the per-node
        // marker map.
        DataMap ptds = graph.getDataMap(PortMarkers.tracker);
        if (ptds == null) {
            return;
        }

        DataMap ptd = (DataMap) ptds.get(graph);
        if (ptd == null) {
            // there is no ptd, so there isn't anything we have to do
            return;
        }

        DataMap tracker = graph.getDataMap(Layouter.NODE_ID_KEY);
        // map the original nodes to the nodes of this graph
        HashMap orgNodes = new HashMap();

        // orgNodes maps the key each marker uses, either the tracked original node or the node
        // itself, back to the node in this graph, so that ec.getTarget can be resolved.
        if (tracker != null) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node tmpNode = nc.node();
                Object rN = tracker.get(tmpNode) != null ? tracker.get(tmpNode) : tmpNode;
                orgNodes.put(rN, tmpNode);
            }
        } else {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node tmpNode = nc.node();
                orgNodes.put(tmpNode, tmpNode);
            }
        }

        LayoutFlags lflags = new LayoutFlags(graph);

        // now iterate over the nodes to assign the constraints
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node target = nc.node();

            // Looked up with the same key rule that filled orgNodes.
            PointList pList =
                (PointList) ptd.get(tracker != null && tracker.get(target) != null ? tracker.get(target) : target);
            if (pList != null) {
                // Computed once per node; a group node reports the layer of its first plain child.
                int nTargetLayer = getLayer(target, lflags, layoutData);

                for (PointCursor pc = pList.cursor(); pc.ok(); pc.next()) {
                    Object o = pc.current();
                    if (o instanceof EdgeConstraint) {
                        EdgeConstraint ec = (EdgeConstraint) o;
                        Node source = (Node) orgNodes.get(ec.getTarget());
                        byte type = ec.getType();
                        // For type 0, nodes that lie in different layers are skipped.
                        if (type == 0) {
                            if (nTargetLayer != getLayer(source, lflags, layoutData)) {
                                continue;
                            }
                            if (lflags.isGroupNode(target) && lflags.isGroupNode(source)) {
                                Node gn0 = (Node) topNodes.get(target);
                                Node gn1 = (Node) topNodes.get(source);
                                // -- GN1 --> GN0
                                if ((gn0 == null) || (gn1 == null)) {
                                    continue;
                                }
                                cf.setConstraint(gn1, gn0);
                                continue;
                            }

                            // -- S --> GN0
                            if (lflags.isGroupNode(target)) {
                                Node gn0 = (Node) topNodes.get(target);
                                if (gn0 == null) {
                                    continue;
                                }
                                cf.setConstraint(source, gn0);
                                continue;
                            }

                            // -- GN1 --> T
                            if (lflags.isGroupNode(source)) {
                                Node gn0 = (Node) topNodes.get(source);
                                if (gn0 == null) {
                                    continue;
                                }
                                cf.setConstraint(gn0, target);
                                continue;
                            }

                            // simple version
                            // S --> T
                            cf.setConstraint(source, target);
                            continue;
                        }
                        if (type == -1) {
                            int nS = getLayer(source, lflags, layoutData);
                            if (nS < nTargetLayer) {
                                continue;
                            }
                            // The source must not lie above the target. Example: separation 3,
                            // source layer 5 and target layer 4 give dist 1.
                            int dist = Math.min(ec.getSeparation(), nS - nTargetLayer);

                            if (lflags.isGroupNode(target) && lflags.isGroupNode(source)) {
                                Node gn0 = (Node) bottomNodes.get(target);
                                Node gn1 = (Node) topNodes.get(source);
                                // -- GN1 -- > GN0
                                if ((gn0 == null) || (gn1 == null)) {
                                    continue;
                                }
                                cf.removeRangedConstraint(gn1, gn0, dist, ec.getWeight());
                                continue;
                            }

                            // -- GN0
                            if (lflags.isGroupNode(target)) {
                                Node gn0 = (Node) bottomNodes.get(target);
                                if (gn0 == null) {
                                    continue;
                                }
                                cf.removeRangedConstraint(source, gn0, dist, ec.getWeight());
                                continue;
                            }

                            // -- GN1
                            if (lflags.isGroupNode(source)) {
                                Node gn0 = (Node) topNodes.get(source);
                                if (gn0 == null) {
                                    continue;
                                }
                                cf.removeRangedConstraint(gn0, target, dist, ec.getWeight());
                                continue;
                            }
                            // the edge itself
                            cf.removeRangedConstraint(source, target, dist, ec.getWeight());
                            continue;
                        }
                        if (type == 1) {
                            int nS = getLayer(source, lflags, layoutData);
                            if (nS > nTargetLayer) {
                                continue;
                            }
                            // Mirrors type -1 with the roles reversed: the source must not lie
                            // below the target, and separation 2 with source layer 1 and target
                            // layer 4 gives dist 2.
                            int dist = Math.min(ec.getSeparation(), nTargetLayer - nS);

                            if (lflags.isGroupNode(target) && lflags.isGroupNode(source)) {
                                Node gn0 = (Node) topNodes.get(target);
                                Node gn1 = (Node) bottomNodes.get(source);
                                // - GN1 -- > GN0
                                if ((gn0 == null) || (gn1 == null)) {
                                    continue;
                                }
                                cf.addRangedConstraint(gn1, gn0, dist, ec.getWeight());
                                continue;
                            }

                            // top[T] --
                            if (lflags.isGroupNode(target)) {
                                Node gn0 = (Node) topNodes.get(target);
                                if (gn0 == null) {
                                    continue;
                                }
                                cf.addRangedConstraint(source, gn0, dist, ec.getWeight());
                                continue;
                            }

                            // -- GN1
                            if (lflags.isGroupNode(source)) {
                                Node gn0 = (Node) bottomNodes.get(source);
                                if (gn0 == null) {
                                    continue;
                                }
                                cf.addRangedConstraint(gn0, target, dist, ec.getWeight());
                                continue;
                            }
                            // the edge itself
                            cf.addRangedConstraint(source, target, dist, ec.getWeight());
                            continue;
                        }
                        // For type 2, a group node is represented by its top node when it is
                        // marked fixed.
                        if (type == 2) {
                            // only for top level nodes in the first layer
                            if ((nTargetLayer == 0) && (lflags.getParent(target) == null)) {
                                if (lflags.isGroupNode(target)) {
                                    cf.markFixed((Node) topNodes.get(target));
                                } else {
                                    cf.markFixed(target);
                                }
                            }
                            continue;
                        }
                        // For type -2, the last layer is judged by the layer count passed in,
                        // which is the count before relayering.
                        if (type == -2) {
                            // only for top level nodes in the last layer
                            if ((nTargetLayer == layerCount - 1) && lflags.getParent(target) == null) {
                                if (lflags.isGroupNode(target)) {
                                    cf.unmarkFixed((Node) topNodes.get(target));
                                } else {
                                    cf.unmarkFixed(target);
                                }
                            }
                            continue;
                        }
                    }
                }
            }
        }
        lflags.dispose();
    }

    /** Adds constraints for the edges between non-group nodes that keep
     * the order of the layers of their end nodes.
     * @param graph the graph to take action for
     * @param cf the factory to configure
     * @param layoutData the data that holds the current layers of the nodes
     */
    protected void addLayerOrderEdges(
        LayoutGraph graph, ConstraintFactory cf, LayoutData layoutData) {
        // Edges with a group end, or without incremental data on either end, get nothing here.
        LayoutFlags lflags = new LayoutFlags(graph);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node n0 = e.source();
            Node n1 = e.target();
            IncrementalContext ia0 = layoutData.getNodeData(n0);
            IncrementalContext ia1 = layoutData.getNodeData(n1);
            if (ia0 == null || ia1 == null) {
                continue;
            }
            if (lflags.isGroupNode(n0) || lflags.isGroupNode(n1)) {
                continue;
            }

            int level0 = ia0.getLayer();
            int level1 = ia1.getLayer();
            Node parent0 = lflags.getParent(n0);
            Node parent1 = lflags.getParent(n1);

            Object o0 = nodeProxies.get(n0);
            Object o1 = nodeProxies.get(n1);

            // are they in the same group...
            if (parent0 == parent1) {
                // Same-parent edges inside a marked group are left to constrainLayerOrder.
                // Example: ends in layers 2 and 5 of an unmarked group give a ranged constraint
                // from 1 to 100 units.
                if (!isMarkedAlongPath(parent0, graph, lflags)) {
                    // the group is not marked, so proceed as usual
                    if (level0 < level1) {
                        cf.addRangedConstraint(o0, o1, 1, 100 * graph.getUnit());
                    } else if (level1 < level0) {
                        cf.addWeightedConstraint(o1, o0, 1);
                    } else {
                        cf.setConstraint(o0, o1);
                    }
                }
            }
            // Ends with different parents are skipped only when both paths are marked. Otherwise
            // an edge in either direction gets a weight-1 constraint in layer order, and
            // same-layer ends get setConstraint.
            if ((parent0 != parent1)
                && (!isMarkedAlongPath(parent0, graph, lflags)
                    || !isMarkedAlongPath(parent1, graph, lflags))) {
                if (level0 < level1) {
                    cf.addWeightedConstraint(o0, o1, 1);
                } else if (level1 < level0) {
                    cf.addWeightedConstraint(o1, o0, 1);
                } else {
                    cf.setConstraint(o0, o1);
                }
            }
        }
        lflags.dispose();
    }

    /**
     * Walks from n1 up the parent chain and ends at the graph's own mark, so marking the graph
     * marks every path. Example: for a group G1 inside G0 it checks G1, then G0, then the graph,
     * stopping at the first mark.
     */
    private boolean isMarkedAlongPath(Node n1, DataHolder graph, LayoutFlags lflags) {
        if (edgeMarks == null) {
            return false;
        }
        if (n1 == null) {
            return edgeMarks.getBool(graph);
        }
        // the node itself or any of its parents may be marked
        return edgeMarks.getBool(n1)
            || isMarkedAlongPath(lflags.getParent(n1), graph, lflags);
    }
}
