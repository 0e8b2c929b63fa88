/*
 * Assigns the nodes of a layout graph to integer layers for a layered drawing. layerOf first
 * reverses the back edges a depth-first search finds, so the graph is acyclic. It then runs
 * computeRanks or computeBalancedLayers on the shared layer map, and afterwards turns those edges
 * round again while updating the removed-edge list. computeRanks hangs all sources under an
 * artificial root and ranks nodes one at a time (or through TreeLayerer). It pulls nodes up toward
 * their predecessors and pushes them down toward their successors wherever the target layers are
 * not crowded, then drops the root and closes empty layers. computeBalancedLayers repeats
 * computeLayersPass, whose out-edge order follows subtree sizes of a minimum spanning tree, until
 * the layer count stops shrinking. Crowding is counted per layer as nodes plus long edges and
 * group spans crossing it, and is compared against the layer spacing value.
 */
package graph.support;

import app.algo.GraphReduction;
import app.algo.NodeOrdering;
import app.algo.RemovalMap;
import app.algo.SpanningTrees;
import app.algo.Trees;
import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.layered.Layers;
import app.layout.layered.LayoutStage;
import app.util.Comparisons;
import app.util.EdgeTrial;
import app.util.GraphFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import app.layout.layered.core.StageAdapter;
import app.layout.layered.LayoutData;
import layout.grouping.LayoutFlags;
import app.layout.PortConstraintKeyConstants;
import app.layout.layered.LayeredLayouter;

/**
 * Assigns nodes to layers, either by sequential ranking or by repeated
 * top-down passes over a spanning tree.
 */
public class LayerAssigner implements LayerOrdering, LayoutStage {

    /**
     * When true, layerOf runs computeRanks; when false, it runs computeBalancedLayers, the
     * repeated spanning-tree passes.
     */
    private boolean simplexRanking = true;
    /**
     * Crowding threshold for the moving passes: once a layer's bin count reaches this value, a
     * tightly bound node may not move onto it. Default 5.
     */
    int layerSpacing = 5;
    /**
     * Read only inside computeRanks, where true takes the initial layers from TreeLayerer instead
     * of assignSequentialRanks; computeLayersPass never reads it.
     */
    boolean balanceLayers = false;
    
    public boolean getSimplexRanking() {
        return simplexRanking;
    }
    
    public void setSimplexRanking(boolean state) {
        simplexRanking = state;
    }
        
    public int getLayerSpacing() {
        return this.layerSpacing;
    }
    
    public void setLayerSpacing(int spacing) {
        this.layerSpacing = spacing;
    }

    /**
     * Hides group nodes and connects every source to a fresh root, then gets initial layers and
     * runs the upward and downward moving passes. Removes the root, shifts the layers by one and
     * compacts empty layers. Returns the compacted layer count; rem_edges is only passed on to
     * TreeLayerer.
     */
    private int computeRanks(LayoutGraph graph, NodeBoolMap layer_info,
                             EdgeList rem_edges) {
        // A non-zero LayeredLayouter.MARK makes each loop that tests flag stop after its first
        // pass, so the traversals below cover all elements only when it is zero.
        int flag = LayeredLayouter.MARK;

        int maxLevel = 0; // number of layers
        EdgeTrial et = new EdgeTrial(graph); // restores the hidden elements at the end

        // hide the group nodes while layering
        LayoutFlags grp = (LayoutFlags) graph.getDataMap("groupingSupport").get(graph);
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node n = nc.node();
            if (grp.isGroupNode(n)) {
                et.hide(n);
            }
            nc.next();
            if (flag != 0) {break;}
        }

        // connect an artificial root to every source node
        Node root = graph.createNode();
        NodeCursor nc2 = graph.nodes();
        while (nc2.ok()) {
            Node m = nc2.node();
            // The root is skipped because its own in-degree is zero too; once this loop ends, the
            // root is the only node left without an in-edge, so the sequential ranking starts from
            // it.
            if (m != root && m.inDegree() == 0) {
                graph.createEdge(root, m);
            }
            nc2.next();
        }

        if (balanceLayers) {
            TreeLayerer tl = new TreeLayerer();
            graph.setLocation(root, 0.0, -Double.MAX_VALUE);
            // maxLevel takes TreeLayerer's result and later sizes the per-layer bin array, so
            // every layer it assigns must lie below that value.
            maxLevel = tl.layerOf(graph, layer_info, rem_edges);
        } else {
            // Sequential ranks are distinct and run from 0 up to at most nodeCount-1, so
            // nodeCount+1 bins are enough to index any of them.
            assignSequentialRanks(graph, layer_info, root);
            maxLevel = graph.nodeCount() + 1;
        }

        NodeBoolMap successorLevels = GraphFactory.createIndexNodeMap(new int[graph.nodeCount()]);
        NodeCursor nc3 = graph.nodes();
        while (nc3.ok()) {
            // Stores, per node, the highest layer among the node and its direct successors.
            storeMaxSuccessorLayer(successorLevels, nc3.node(), layer_info);
            nc3.next();
            if (flag != 0) {break;}
        }
        // number of nodes reachable from each node
        NodeBoolMap reachCounts = GraphFactory.createIndexNodeMap(new int[graph.nodeCount()]);
        NodeCursor nc4 = graph.nodes();
        while (nc4.ok()) {
            Node n = nc4.node();
            // The search runs from one node at a time; the resulting counts feed the comparator
            // that orders the queue below.
            reachCounts.setInt(n, RemovalMap.reachableNodes(graph, new NodeList(n), Integer.MAX_VALUE).size());
            nc4.next();
            if (flag != 0) {break;}
        }
        // LayerSubtreeComparator decides the order in which candidates leave the queue; it reads
        // the current layers and the reach counts.
        LayerSubtreeComparator cmp = new LayerSubtreeComparator(this, layer_info, reachCounts);
        NodeList queue = new NodeList(graph.getNodeArray());
        queue.sort(cmp);
        DataMap sourceGroups = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
        DataMap targetGroups = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);

        // move each node upwards while the layers above it are not crowded
        while (!queue.isEmpty()) {
            // The bins are rebuilt from the current layers for every popped candidate, so moves
            // made for earlier candidates are already counted when this one is tested.
            Node candidate = queue.pop();
            int nodeLv = layer_info.getInt(candidate);
            // bins[k] counts what occupies layer k: nodes on it, long edges passing through it,
            // and group spans covering it.
            int[] sg_lvlbins = new int[maxLevel];
            NodeCursor ncBins = graph.nodes();
            while (ncBins.ok()) {
                sg_lvlbins[layer_info.getInt(ncBins.node())]++;
                ncBins.next();
                if (flag != 0) {break;}
            }
            EdgeCursor ecBins = graph.edges();
            while (ecBins.ok()) {
                Edge G_e = ecBins.edge();
                // Edges leaving the root are ignored. When both group maps exist, an edge adds its
                // own span only if its source-group and target-group values differ; edges with
                // equal non-null groups are counted once per group through collectGroupSpans
                // instead.
                if (G_e.source() != root
                        && (sourceGroups == null || targetGroups == null
                            || (sourceGroups.get(G_e) != targetGroups.get(G_e)
                                && (sourceGroups.get(G_e) == null
                                    || !sourceGroups.get(G_e).equals(targetGroups.get(G_e)))))) {
                    // a long edge occupies every layer between its end nodes
                    int from = Math.min(layer_info.getInt(G_e.source()), layer_info.getInt(G_e.target())) + 1;
                    // Example: an edge between layers 2 and 5 adds one to bins 3 and 4. An edge
                    // between adjacent layers adds nothing, because from then exceeds to.
                    int to = Math.max(layer_info.getInt(G_e.source()), layer_info.getInt(G_e.target())) - 1;
                    for (int m5 = from; m5 <= to; m5++) {
                        sg_lvlbins[m5]++;
                    }
                }
                ecBins.next();
                if (flag != 0) {break;}
            }
            Map mp_tab = new HashMap<>();
            // One count per group over its whole span, rather than one per grouped edge, so
            // several edges of one group crowd a layer only once.
            collectGroupSpans(graph, layer_info, mp_tab);
            for (Map.Entry nd_pr : (Set<Map.Entry>) mp_tab.entrySet()) {
                int[] new_sgl = (int[]) nd_pr.getValue();
                for (int shoble = new_sgl[0]; shoble <= new_sgl[1]; shoble++) {
                    sg_lvlbins[shoble]++;
                }
            }
            int potentialLevel = getLayerSpacing();
            // A node without predecessors may climb to layer 0; otherwise it must stay at a larger
            // index than its deepest predecessor.
            int maxPredecessorLevel = -1;
            Edge G_c = candidate.firstInEdge();
            while (G_c != null) {
                maxPredecessorLevel = Math.max(layer_info.getInt(G_c.source()), maxPredecessorLevel);
                G_c = G_c.nextInEdge();
                if (flag != 0) {break;}
            }
            // The move goes one layer at a time, and each step is committed at once, so
            // isTightlyBound reads the updated layer on the next step. Example: node on 6, deepest
            // predecessor on 2, spacing 5, bins[5]=3, bins[4]=5, node tightly bound: it moves to 5
            // and stops before 4.
            for (int rel_i = nodeLv - 1; rel_i > maxPredecessorLevel; rel_i--) {
                if (sg_lvlbins[rel_i] >= potentialLevel
                        && isTightlyBound(candidate, layer_info, root)) {
                    break;
                }
                layer_info.setInt(candidate, rel_i);
            }
        }
        // The downward pass runs while the root still exists, so isTightlyBoundBackward can
        // recognize it.
        layerRemainingNodes(graph, layer_info, maxLevel, root);
        maxLevel = 0;

        // remove the artificial root and shift all layers up by one
        graph.removeNode(root);
        // With the root gone, one is subtracted from the remaining layers.
        NodeCursor nc5 = graph.nodes();
        while (nc5.ok()) {
            Node mybe = nc5.node();
            layer_info.setInt(mybe, layer_info.getInt(mybe) - 1);
            nc5.next();
            if (flag != 0) {break;}
        }
        NodeCursor nc6 = graph.nodes();
        while (nc6.ok()) {
            maxLevel = Math.max(maxLevel, layer_info.getInt(nc6.node()));
            nc6.next();
            if (flag != 0) {break;}
        }
        // compactLayers reads and writes the same map. This works because it sorts the nodes first
        // and reads each node's layer before overwriting it. Its count replaces the maximum found
        // just above.
        maxLevel = compactLayers(graph, layer_info, layer_info);

        // restore the elements that were hidden above:
        et.unhideAll();
        
        return maxLevel;
    }


    // stores the highest layer of the node and its direct successors
    private void storeMaxSuccessorLayer(NodeBoolMap target,
                                        Node cand_root,
                                        DataMap t_line) {
        int flag = LayeredLayouter.MARK;
        // Starts from the node's own layer, so a node without out-edges stores its own layer.
        // Example: own layer 3 and successors on 5 and 4 give 5. Under a non-zero MARK the method
        // returns inside the loop and leaves the target unset.
        int cr_i = t_line.getInt(cand_root);
        for (Edge e = cand_root.firstOutEdge();
             e != null;
             e = e.nextOutEdge()) {
            cr_i =
                Math.max(cr_i,
                         t_line.getInt(e.target())
                     );
            if (flag != 0) {return;}
        }
        target.setInt(cand_root, cr_i);
    }
    // returns true if the node's single parent is the given root or has
    // more than one child on or below the node's layer
    private boolean
    isTightlyBound(Node t_sburb,
                   NodeBoolMap t_line,
                   Node t_parr) {
        int flag = LayeredLayouter.MARK;
        // Nodes with zero or several predecessors are never tightly bound, so in the upward pass
        // crowding alone never stops them.
        if (t_sburb.inDegree() != 1) {
            return false;
        }
        Node mate = t_sburb.firstInEdge().source();
        if (mate == t_parr) {
            return true;
        }
        int mkins_wrvs = t_line.getInt(t_sburb);
        // The node itself passes the at-or-below test, so it always counts once; a second such
        // child makes the count exceed one. Example: a parent with children on layers 4 and 5: the
        // child on 4 counts 2 and is bound, the child on 5 counts 1 and is not.
        int mkins_al = 0;
        Edge mkins_blr = mate.firstOutEdge();
        while  (mkins_blr != null) {
            Node mkins_dck = mkins_blr.target();
            if (t_line.getInt(mkins_dck)
                >= mkins_wrvs) {
                mkins_al++;
            }
            mkins_blr = mkins_blr.nextOutEdge();
        if (flag != 0) {break;}
        }
        if (mkins_al > 1) {
            return true;
        }
        return false;
        
    }
    // returns true if the node's single child is the given root or has
    // more than one parent on or above the node's layer
    private boolean
    isTightlyBoundBackward(Node t_sburb,
                           NodeBoolMap t_line,
                           Node t_parr) {
        int flag = LayeredLayouter.MARK;
        // Used by the downward pass: only a node with exactly one successor can be bound, and that
        // successor is the one examined.
        if (t_sburb.outDegree() != 1) {
            return false;
        }
        Node mate = t_sburb.firstOutEdge().target();
        if (mate == t_parr) {
            return true;
        }
        int mkins_wrvs = t_line.getInt(t_sburb);
        // The node itself meets the at-or-above test. Example: a child with parents on layers 3
        // and 2: testing the parent on 3 counts both and returns true, testing the parent on 2
        // counts 1 and returns false.
        int mkins_al = 0;
        Edge mkins_blr = mate.firstInEdge();
        while  (mkins_blr != null) {
            Node mkins_dck = mkins_blr.source();
            if (t_line.getInt(mkins_dck)
                <= mkins_wrvs) {
                mkins_al++;
            }
            mkins_blr = mkins_blr.nextInEdge();
        if (flag != 0) {break;}
        }
        if (mkins_al > 1) {
            return true;
        }
        return false;
        
    }

    /**
     * Affects only computeRanks; the balanced passes ignore it.
     */
    public void setBalanceLayers(boolean state) {
        balanceLayers = state;
    }

    // hides every edge outside a minimum spanning tree; the out-edges of
    // grouped nodes cost one over the size of their group
    private void hideNonTreeEdges(LayoutGraph graph,
                                  EdgeTrial et) {
        int flag = LayeredLayouter.MARK;
        // The source-group map is queried with nodes here, so group membership and group sizes are
        // taken per node.
        DataMap mb_fsm = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
        // Self-loops are taken out before the spanning tree is built and put back afterwards, so
        // they are never kept as tree edges and end up hidden.
        EdgeList xs_rm = RemovalMap.removeSelfLoops(graph);
        Map mp_rns = new HashMap();
        NodeCursor nc_bi = graph.nodes();
        // count the number of nodes in each group.
        while (nc_bi.ok()) {
            Node mb_cand = nc_bi.node();
            if (mb_fsm != null) {
                Object rn_sansSpace = mb_fsm.get(mb_cand);
                if (rn_sansSpace != null) {
                    Integer rns_squeakyClean =
                        (Integer) mp_rns.get(rn_sansSpace);
                    // Example: three nodes mapped to the same group object leave a count of 3 for
                    // that group.
                    if (rns_squeakyClean != null) {
                        mp_rns.put(rn_sansSpace,
                                   new Integer(rns_squeakyClean.intValue() + 1));
                    } else {
                        mp_rns.put(rn_sansSpace,
                                   new Integer(1));
                    }
                }
            }
            nc_bi.next();
            if (flag != 0) {break;}
        }
        // determine the weight of each out-edge of a grouped node:
        CostMap nic_wts = GraphFactory.createEdgeMap();
        NodeCursor nc_setupCosts = graph.nodes();
        while (nc_setupCosts.ok()) {
            Node mb_cand = nc_setupCosts.node();
            if (mb_fsm != null) {
                Object rn_cleanSpace = mb_fsm.get(mb_cand);
                if (rn_cleanSpace != null) {
                    Integer aNumberObj = (Integer) mp_rns.get(rn_cleanSpace);
                    EdgeCursor ecel = mb_cand.outEdges();
                    while (ecel.ok()) {
                        Edge kngMous1 = ecel.edge();
                        if (aNumberObj != null) {
                            // Example: out-edges of a node in a group of four cost 0.25 each, so
                            // the larger the group, the cheaper its edges are for the minimum
                            // spanning tree.
                            nic_wts.setDouble(kngMous1,
                                              1.0 / aNumberObj.doubleValue());
                        } else {
                            nic_wts.setDouble(kngMous1,
                                              1.0);
                        }
                        ecel.next();
                        if (flag != 0) {break;}
                    }
                }
            }
            nc_setupCosts.next();
            if (flag != 0) {break;}
        }
        // Weights are set only for out-edges of grouped nodes; other edges are costed by whatever
        // the edge map yields by default.
        EdgeList breakableEdges = SpanningTrees.minimumSpanningTree(graph,
                                                                    nic_wts);
        // put the removed edges back into the graph.
        while (!xs_rm.isEmpty()) {
            graph.reInsertEdge(xs_rm.pop());
            if (flag != 0) {break;}
        }
        EdgeCursor improperEdges = breakableEdges.cursor();
        // drop tree edges that no longer belong to the graph:
        while (improperEdges.ok()) {
            Edge cast_off = improperEdges.edge();
            if (cast_off.getGraph() == null) {
                breakableEdges.removeAt(improperEdges);
            }
            improperEdges.next();
            if (flag != 0) {break;}
        }
        // Everything currently in the graph that is not a kept tree edge, including the reinserted
        // self-loops, is hidden through et, so the caller's et restores it later.
        EdgeList C_ml = new EdgeList(graph.edges());
        C_ml.removeAll(breakableEdges);
        et.hideEdges(C_ml);
    }

    // collects, per group shared by both ends of an edge, the range of
    // layers strictly between the grouped edges' end nodes
    private void collectGroupSpans(DataHolder src,
                                   DataMap aLevel,
                                   Map pool) {
        int flag = LayeredLayouter.MARK;
        DataMap srcGrp =
            src.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
        DataMap trgGrp =
            src.getDataMap(PortConstraintKeyConstants.targetGroupKey);
        EdgeCursor rpr = src.edges();
        while (rpr.ok()) {
            Edge ult = rpr.edge();
            // Only edges whose target-group value is non-null and equal to their source-group
            // value take part. Each such group gets an int pair: the first and last layer strictly
            // inside its edges.
            if (srcGrp != null && trgGrp != null) {
                if (trgGrp.get(ult) != null &&
                    trgGrp.get(ult).equals(srcGrp.get(ult))
                    ) {
                    Object grpT = trgGrp.get(ult);
                        
                    int[] asub_grp = (int[]) pool.get(grpT);
                    if (asub_grp == null) {
                        // The MAX/MIN starting pair makes the first edge's values win both the min
                        // and the max.
                        asub_grp =
                            new int[] { Integer.MAX_VALUE, Integer.MIN_VALUE };
                        pool.put(grpT,asub_grp);
                    }
                    // Example: group edges between layers 1 and 4 and between 2 and 6 give start
                    // min(2,5,3,7)=2 and end max(0,3,1,5)=5, so layers 2 to 5 get one count. A
                    // lone edge between adjacent layers leaves start above end, and the callers'
                    // loops add nothing.
                    asub_grp[0] =
                        Math.min(asub_grp[0],
                                 aLevel.getInt(ult.source())+1);
                    asub_grp[0] =
                        Math.min(asub_grp[0],
                                 aLevel.getInt(ult.target())+1);
                    asub_grp[1] =
                        Math.max(asub_grp[1],
                                 aLevel.getInt(ult.source())-1);
                    asub_grp[1] =
                        Math.max(asub_grp[1],
                                 aLevel.getInt(ult.target())-1);
                }
            }
                    
            rpr.next();
        if (flag != 0) {break;}
        }

    }
    /**
     * Stores for every node of the tree the number of nodes in its subtree.
     */
    private static void storeSubtreeSizes(DataHolder graph,
                                          NodeBoolMap aLevel) {
        // countSubtree follows out-edges without a visited set, so it relies on the visible edges
        // forming a tree below this root; in computeLayersPass, the non-tree edges are hidden
        // before this call.
        Node nail = Trees.getRoot(graph);
        countSubtree(nail,aLevel);
        
    }
    private static int countSubtree(Node c,
                                    NodeBoolMap aLevel) {
        int flag = LayeredLayouter.MARK;
        // Each node counts itself, so a leaf stores 1 and a node with two leaf children stores 3.
        int levelino = 1;
        Edge Ei = c.firstOutEdge();
        while (Ei != null) {
            Node secu = Ei.target();
            levelino += countSubtree(secu,aLevel);
            Ei = Ei.nextOutEdge();
        if (flag != 0) {return levelino;}
        }
        aLevel.setInt(c,levelino);
        return levelino;
    }
    /**
     * Works on a reduced copy of the graph and stores for every node its
     * out-degree plus the number of distinct parents met while walking
     * its in-edges.
     */
    private static void assignDegreeRanks(DataHolder src,
                                          NodeBoolMap aLevel) {
        int flag = LayeredLayouter.MARK;
        // Building a separate copy lets GraphReduction.reduce work on it, not on src.
        DataHolder cpd = new DataHolder(); // copy of the graph
        NodeBoolMap n2n_datum =
            src.createNodeMap();
        NodeBoolMap stageB_map =
            cpd.createNodeMap();
        NodeCursor nc2 = src.nodes();
        while (nc2.ok()) {
            Node c = nc2.node();
            Node c2 = cpd.createNode();
            // n2n_datum maps each original node to its copy so the copied edges can be built
            // between the right ends.
            n2n_datum.set(c,c2);
            stageB_map.set(c,c2);
            nc2.next();
        if (flag != 0) {break;}
        }
        EdgeCursor ec2 = src.edges();
        while (ec2.ok()) {
            Edge ce = ec2.edge();
            cpd.createEdge((Node)n2n_datum.get(ce.source()),
                           (Node)n2n_datum.get(ce.target()));
            ec2.next();
        if (flag != 0) {break;}
        }
        GraphReduction.reduce(cpd);
        NodeBoolMap A_rlnm = cpd.createNodeMap();
        NodeCursor
             nc_rluz = cpd.nodes();
        while (nc_rluz.ok()) {
            // -1 matches no node index, so every node starts unstamped.
            A_rlnm.setInt(nc_rluz.node(),-1);
            nc_rluz.next();
        if (flag != 0) {break;}
        }

        nc_rluz = cpd.nodes();
        while (nc_rluz.ok()) {
            Node bCand = nc_rluz.node();
            int bCand_i = bCand.index();
            int bC_lv =  bCand.outDegree();
            Edge ceir = bCand.firstOutEdge();
            
            // Children are stamped with the candidate's index first, so a parent that is also a
            // child is not counted a second time below.
            while (ceir != null) {
                A_rlnm
                    .setInt(ceir.target(),
                            bCand.index());
                ceir = ceir.nextOutEdge();
            if (flag != 0) {break;}
            }
            ceir = bCand.firstOutEdge();
            while (ceir != null) {
                Edge inEdge = bCand.firstInEdge();
                while (inEdge != null) {
                    Node bub = inEdge.source();
                    // A stamp equal to the candidate's index means that source was already counted
                    // for this candidate; any other stamp lets it add one to the degree.
                    if (A_rlnm.getInt(bub) != bCand_i) {
                        A_rlnm.setInt(bub,bCand_i);
                        bC_lv++;
                    }
                    inEdge = ceir.nextInEdge();
                if (flag != 0) {break;}
                }
                ceir = ceir.nextOutEdge();
            if (flag != 0) {break;}
            }
            aLevel.setInt(stageB_map.get(bCand),bC_lv);
            nc_rluz.next();
        if (flag != 0) {return;}
        }
    }
    // counts the nodes reached from the candidate and its tree siblings,
    // then the ancestors of all reached or marked nodes that are not yet
    // blocked
    int countReachableNodes(DataHolder G_gf,
                            Node rte_proto,
                            boolean[] aMarks) {

        int flag = LayeredLayouter.MARK;
        int totalReached = 0;
        // wye_crown is shared by all candidates, so a node reached from two of them is counted
        // only once by markDescendants.
        boolean[] wye_crown =
            new boolean[G_gf.nodeCount()];
        NodeList G_lyl =
            findTreeCandidates(G_gf, rte_proto,aMarks);
        NodeCursor
            nc =
            G_lyl
            .cursor();
        while (nc.ok()) {
            totalReached +=
                markDescendants(nc.node(),wye_crown);
            nc.next();
        if (flag != 0) {break;}
        }

        // Already ranked nodes join the reached set so that their ancestors are counted too.
        nc = G_gf.nodes();
        while (nc.ok()) {
            Node cd = nc.node();
            if (aMarks[cd.index()]) {
                wye_crown[cd.index()] = true;
            }
            nc.next();
        if (flag != 0) {break;}
        }

        boolean[] blocked =
            new boolean[G_gf.nodeCount()];
        // blocked stops the ancestor walks at ranked and reached nodes, so only other ancestors
        // add to the total.
        for (int i3 = 0; i3 < wye_crown.length; i3++) {
            blocked[i3] = aMarks[i3] || wye_crown[i3];
        }
        boolean[] al_wes =
            new boolean[G_gf.nodeCount()];

        nc =
            G_gf.nodes();
        while (nc.ok()) {
            Node cd = nc.node();
            if (wye_crown[cd.index()]) {
                // markAncestors also counts its start node when al_wes has not recorded it yet, so
                // each reached or ranked node adds one for itself as well as for its new
                // ancestors.
                totalReached +=
                markAncestors(cd,blocked,al_wes);

                // Folding al_wes into blocked after each walk keeps later walks from entering
                // ancestors already found.
                for (int i5 = 0; i5 < al_wes.length; i5++) {
                    blocked[i5] =
                        blocked[i5] ||
                        al_wes[i5];
                }
            }
            nc.next();
        if (flag != 0) {break;}
        }
        return totalReached;
    }
            
    // the given node together with the unmarked siblings reached from its
    // single parent through edges of the same source group
    private NodeList findTreeCandidates(DataHolder G_cc,
                                        Node b_rte,
                                        boolean[] aMark) {
        int flag = LayeredLayouter.MARK;
        NodeList result =
            new NodeList(b_rte);
        DataMap groups =
            G_cc.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
        // Only a node with exactly one in-edge gets siblings. They must hang off the same parent
        // through an edge whose group value is the identical object (two nulls also match), and
        // must not be marked.
        if (groups != null && b_rte.inDegree() == 1) {
            Edge candLink = b_rte.firstInEdge();
            Object groupLink = groups.get(candLink);
            Edge sibling = candLink.source().firstOutEdge();
            while (sibling != null) {
                if (sibling != candLink
                    && groups.get(sibling) == groupLink
                    && !aMark[sibling.target().index()]) {
                    result.add(sibling.target());
                }
                sibling = sibling.nextOutEdge();
            if (flag != 0) {break;}
            }
        }
        return result;

    }

    private int markDescendants(Node c,
                                boolean[] rfmin_state
        ) {
        int flag = LayeredLayouter.MARK;
        int result =
            0;
        // A node is counted only on its first visit, and only unvisited targets are entered, so
        // the result is the number of nodes newly marked by this call.
        if (!rfmin_state[c.index()]) {
            result++;
            rfmin_state[
                        c.index()
                        ] = true;
        }
        Edge c_eir =
            c.firstOutEdge();
        while (c_eir != null) {
                Node w_ixb = c_eir.target();
                if (!rfmin_state[w_ixb.index()]
                    ) {
                    result +=
                        markDescendants(w_ixb,rfmin_state);
                }
                c_eir = c_eir.nextOutEdge();
        if (flag != 0) {break;}
            }
        return result;

    }
    private int markAncestors(Node q_naa,
                              boolean[] rfmin_state,
                              boolean[] top_state
        ) {
        int flag = LayeredLayouter.MARK;
        int result =
            0;
        // top_state is the visited set; rfmin_state only keeps the walk from entering a node and
        // does not stop the start node from being counted.
        if (!top_state[q_naa.index()]) {
            result++;
            top_state[
                        q_naa.index()
                      ] = true;
        }
        Edge q_eir =
            q_naa.firstInEdge();
        while (q_eir != null) {
                Node w_ixb = q_eir.source();
                if (!rfmin_state[w_ixb.index()]
                    &&
                    !top_state
                    [w_ixb.index()]) {
                    result +=
                        markAncestors(w_ixb,rfmin_state,top_state);
                }
                q_eir = q_eir.nextInEdge();
        if (flag != 0) {break;}
            }
        return result;
    }
    
    // ranks the nodes one by one, always taking the available source with
    // the smallest reach next
    private void assignSequentialRanks(DataHolder G_srl,
                                       NodeBoolMap t_fa,
                                       Node t_wb) {
        int flag = LayeredLayouter.MARK;
        // remaining in-degree of each node:
        int[] aNewLevelPool =
            new int[G_srl.nodeCount()];
        // nodes whose predecessors are all ranked:
        NodeList G_lyl =
            new NodeList();
        // mark nodes which have been assigned a rank:
        boolean[] wye_crown =
            new boolean[G_srl.nodeCount()];
        // ranks are assigned in increasing order:
        int Q_lr = 0;
        NodeCursor nc =
            G_srl
            .nodes();
        while (nc.ok()) {
            Node eachNode =
                nc
                .node();
            // Sources enter the ready list at once; after computeRanks has connected its root,
            // that root is the only one.
            int numeric_reminder = eachNode.inDegree();
            aNewLevelPool[
                          eachNode.index()
                          ]
                =
                numeric_reminder;
            if (numeric_reminder == 0) {
                G_lyl.add(eachNode);
            }
            nc.next();
        if (flag != 0) {break;}
        }
        while (!G_lyl.isEmpty()) {
            NodeCursor2 bestCell = null;
            int minNode = Integer.MAX_VALUE;
            NodeCursor2 ac =
                G_lyl.firstCell();
            while (ac != null) {
                Node t_node =
                    (Node)ac.getInfo();
                // Each ready node is scored against the nodes ranked so far. The lowest score
                // wins, and on a tie the earlier cell stays, because only a strictly smaller score
                // replaces the best.
                int depth =
                    countReachableNodes(G_srl,
                                        t_node,
                                        wye_crown);
                // prefer nodes reached again from the already ranked part:
                if (reachesThrough(G_srl,
                                   t_node,
                                   wye_crown,
                                   t_wb)) {
                    // Subtracting the node count moves such nodes ahead of most other candidates
                    // in the comparison below.
                    depth -= G_srl.nodeCount();
                }
                if (depth < minNode) {
                    minNode = depth;
                    bestCell = ac;
                }
                ac =
                    ac.next();
                if (flag != 0) {break;}
            }

            // bestCell is set on the first scored cell, because any score stays below
            // Integer.MAX_VALUE.
            Node aCnd = (Node) bestCell.getInfo();
            G_lyl.removeCell(bestCell);
            // release the successors of the chosen node:
            Edge c_eir =
                aCnd.firstOutEdge();
            while (c_eir != null) {
                int w_ixb = c_eir.target().index();
                // A successor becomes ready when its last unranked predecessor is ranked; a node
                // on a cycle would never reach zero, and layerOf reverses the back edges before
                // this runs.
                aNewLevelPool[w_ixb]--;
                if (aNewLevelPool[w_ixb] == 0) {
                    G_lyl.add(c_eir.target());
                }
                c_eir = c_eir.nextOutEdge();
            if (flag != 0) {break;}
            }
            wye_crown[aCnd.index()] = true;
            // Ranks are distinct and consecutive from 0; the moving passes later let nodes share
            // layers, and compactLayers closes the gaps.
            t_fa.setInt(aCnd,Q_lr++);
        if (flag != 0) {return;}
        }
    }
    // true if an edge leaving the marked part, other than one of the given
    // root, leads to a node whose unmarked ancestors include the candidate
    private boolean
    reachesThrough(DataHolder G_gf,
                   Node rte_proto,
                   boolean[] aMarks,
                   Node A_come_again) {
        int flag = LayeredLayouter.MARK;
        EdgeCursor G_esc = G_gf.edges();
        while (G_esc.ok()) {
            Edge G_e = G_esc.edge();
            // Each edge from a ranked node to an unranked one, except edges leaving the given
            // root, starts a fresh ancestor walk through unranked nodes. Finding the candidate
            // there means the candidate feeds a node that the ranked part already points to.
            if (G_e.source() != A_come_again &&
                aMarks[G_e.source().index()]) {
                if (!aMarks[G_e.target().index()]) {
                    Node btm_nde = G_e.target();
                    boolean[] wye_crown =
                        new boolean[G_gf.nodeCount()];
                    markAncestors(btm_nde, aMarks, wye_crown);
                    if (wye_crown[rte_proto.index()]) {
                        return true;
                    }
                }
            }
            
        G_esc.next();
        if (flag != 0) {break;}
        }
        return false;
    }
    // moves each node down towards its nearest successor while the layers
    // below it are not crowded
    private void layerRemainingNodes(DataHolder G_css,
                                     NodeBoolMap t_fa,
                                     int U_dl,
                                     Node t_wb
                                     ) {
        int flag = LayeredLayouter.MARK;
        SubtreeComparator 
            cmp_css =
            new SubtreeComparator(this, t_fa);
        // SubtreeComparator orders the candidates using the current layers.
        NodeList G_lyl = new NodeList(G_css.getNodeArray());
        G_lyl.sort(cmp_css);

        DataMap sourceGroups =
            G_css.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
        DataMap targetGroups =
            G_css.getDataMap(PortConstraintKeyConstants.targetGroupKey);

        while (!G_lyl.isEmpty()) {
            Node candidate =
                G_lyl.pop();
            int nodeLv =
                t_fa.getInt(candidate);
            // U_dl must exceed every layer index present, since the bins are indexed by layer.
            int[] sg_lvlbins = new int[U_dl];
            NodeCursor
                nc = G_css.nodes();
            while (nc.ok()) {
                // fill the bins...
                sg_lvlbins[
                           t_fa.getInt(nc.node())
                           ]++;
                nc.next();
            if (flag != 0) {break;}
            }
            EdgeCursor E_css =
                G_css.edges();
            while (E_css.ok()) {
                Edge G_e =
                    E_css.edge();
                Node oneEnd =
                    G_e.source();
                // Same counting rule as the upward pass: root edges are skipped, and edges with
                // equal non-null groups are left to the group spans.
                if (oneEnd != t_wb
                    &&
                    (sourceGroups == null
                     ||
                     targetGroups == null
                     ||
                     (sourceGroups.get(G_e)
                      !=
                      targetGroups.get(G_e)
                      &&
                      (sourceGroups.get(G_e)
                       ==
                       null
                       ||
                       !sourceGroups
                       .get(G_e)
                       .equals(targetGroups
                               .get(G_e))
                           )
                             )
                    )
                    )
                {
                        // Example: an edge between layers 1 and 4 adds one to bins 2 and 3.
                        for
                        (int m5 =
                        (Math.min(t_fa.getInt(G_e.source()),
                                  t_fa.getInt(G_e.target()))+1);
                        m5 <= (Math.max(t_fa.getInt(G_e.source()),
                                        t_fa.getInt(G_e.target()))-1);
                        m5++) {
                            sg_lvlbins[m5]++;
                        }
                }
                E_css.next();
            if (flag != 0) {break;}
            }

            Map mp_tab = new HashMap<>();
            collectGroupSpans(G_css,
                              t_fa,
                              mp_tab);

            for (Map.Entry nd_pr : (Set<Map.Entry>) mp_tab.entrySet()) {
                int[] new_sgl =
                    (int[])nd_pr.getValue();
                final int P_ml5 =
                    new_sgl[0];
                final int joule=
                    new_sgl[1];

                for (int shoble = P_ml5;
                     shoble <= joule;
                     shoble++) {
                        sg_lvlbins[shoble]++;
                    }
            }

            int potentialLevel =
                getLayerSpacing();

            int A_ncc =
                Integer.MAX_VALUE;
            // the nearest successor layer bounds the move
            Edge G_c =
                candidate.firstOutEdge();
            while (G_c != null) {
                A_ncc =
                    Math.min(
                             t_fa.getInt(G_c.target()),
                             A_ncc);
                G_c =
                    G_c.nextOutEdge();
                if (flag != 0) {break;}
            }
            // A node without out-edges has no successor layer to bound its move and is left where
            // it is.
            if (A_ncc >= Integer.MAX_VALUE) {
                continue;
            }

            // Moves one layer at a time toward the nearest successor's layer but never onto it.
            // Example: a node on 3 with successors on 7 and 9 may go to 4, 5 or 6, stopping before
            // the first crowded layer while it is tightly bound.
            for (int rel_i = nodeLv+1;
                 rel_i < A_ncc;
                 rel_i++
                    ) {
                if (sg_lvlbins[rel_i] >= potentialLevel
                    && isTightlyBoundBackward(candidate,
                                              t_fa,
                                              t_wb)) {
                    break;
                }
                t_fa.setInt(candidate,rel_i);
            }
        }
    }
    // renumbers the layers in ascending order so that no empty layer
    // remains; returns the number of layers
    private int compactLayers(DataHolder gv_wu,
                              DataMap aLevel,
                              NodeBoolMap perLevel) {
        int flag = LayeredLayouter.MARK;
        // An empty graph has no layers, so 0 is returned before M_i[0] would be read.
        if (gv_wu.isEmpty()) {
            return 0;
        }
        Node [] M_i = gv_wu.getNodeArray();
        // Sorting by layer makes every gap show up between two consecutive nodes of the array.
        Comparisons.sort(M_i, Comparisons.comparator(aLevel));
        int n_d =
            aLevel.getInt(M_i[0]);

        // previous layer and accumulated gap:
        int m_mc = n_d;
        // Starting the shift at the lowest layer moves that layer to 0.
        int m_per = n_d;

        for (int mur_n = 0;
             mur_n < M_i.length;
             mur_n++
            ) {
            int level = aLevel.getInt(M_i[mur_n]);
            // Example: layers 2, 2, 5, 6 become 0, 0, 1, 2. The shift starts at 2 and grows by 2
            // at the jump from 2 to 5; the result is 6-4+1 = 3.
            if (level - m_mc > 1) {
                m_per += level - m_mc - 1;
            }
            perLevel.setInt(M_i[mur_n], level - m_per);
            m_mc = level;
        if (flag != 0) {break;}
        }
        // m_mc ends as the highest original layer and m_per as its total shift, so this is the top
        // compacted layer plus one.
        return m_mc - m_per + 1;
    }

     /** the main algorithmic method */
    @Override
    public int layerOf(LayoutGraph graph, 
                            NodeBoolMap ly_pr,
                            EdgeList rmop) {
        // The ranking needs an acyclic graph: the back edges of a depth-first search are turned
        // round while it runs and reported as reversed.
        final boolean[] backEdge = new boolean[graph.edgeCount()];
        DefaultLayerOrdering.findBackEdges(graph, backEdge);
        final EdgeList back = new EdgeList();
        // Reversed edges are kept in back so that exactly these can be turned round again
        // afterwards.
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (backEdge[ec.edge().index()]) {
                back.add(ec.edge());
                graph.reverseEdge(ec.edge());
            }
        }
        final int count;
	if (simplexRanking) {
	    count = computeRanks(graph,
				ly_pr,
				rmop);
	} else {
	count = computeBalancedLayers(graph,
				     ly_pr,
				     rmop);
	}
        // an edge that the ranking reports as well points down in its own direction
        for (EdgeCursor ec = back.cursor(); ec.ok(); ec.next()) {
            graph.reverseEdge(ec.edge());
            // remove's result decides membership. An edge both reversed here and already reported
            // by the ranking is dropped from rmop, since the two reversals cancel; any other
            // reversed edge is added.
            if (!rmop.remove(ec.edge())) {
                rmop.add(ec.edge());
            }
        }
        return count;
     }
    // test different possible layer assignments until a good one is found:
    private int computeBalancedLayers(LayoutGraph graph, 
                                           NodeBoolMap ly_pr,
                                           EdgeList rmop) {
       final int flag = LayeredLayouter.MARK;
       // The first pass starts from a node ordering; each later pass starts from the layers the
       // previous pass left in ly_pr.
       int yield_a = computeLayersPass
             (graph,
              ly_pr,
              rmop,
              false);
          int yield_b = computeLayersPass
             (graph,
              ly_pr,
              rmop,
              true);
          // Passes repeat while the layer count strictly drops. Example: counts 7, 5, 5 stop after
          // the third pass and return 5. The returned count and the layers in ly_pr come from the
          // last pass, even when it came out larger than the one before.
          while (yield_a > yield_b) {
             yield_a = yield_b;
             yield_b = computeLayersPass
             (graph,
              ly_pr,
              rmop,
              true);
          if (flag != 0) {break;}
             }
          return yield_b;
       }
    
     /**
      * Hides group nodes, hangs sources under a root and sorts out-edges by spanning-tree subtree
      * sizes. Then it takes starting layers and pulls nodes up toward their predecessors where
      * layers are not crowded. Returns the highest layer plus one after the root is removed,
      * without compacting empty layers.
      */
     public int computeLayersPass(LayoutGraph graph,
                                  NodeBoolMap l_rv,
                                  EdgeList rem_edges,
                                  boolean topDown) {

        final int flag = LayeredLayouter.MARK;
	
        int maxLevel = 0;
	EdgeTrial et = new EdgeTrial(graph);

        LayoutFlags grp = (LayoutFlags) graph.getDataMap("groupingSupport").get(graph);
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node n = nc.node();
            if (grp.isGroupNode(n)) {
                et.hide(n);
            }
            nc.next();
        if (flag != 0) {break;}
        }

	CostMap edge_weights = GraphFactory.createEdgeMap();
	Node r_root = graph.createNode();
	// connect the root to every source node:
        NodeCursor nc2 = graph.nodes();
        while (nc2.ok()) {
		Node nshade = nc2.node();
		if (nshade != r_root && nshade.inDegree() == 0) {
		    edge_weights.setBool(graph.createEdge(r_root,nshade),
					 true);
		    }
		nc2.next();
        }

	// Only the spanning tree stays visible for the subtree counts and the edge sort;
	// et.unhideEdges then brings the hidden edges back before layering.
	hideNonTreeEdges(graph,et);
	// order the out-edges by the subtree sizes of the spanning tree:
	NodeBoolMap adage_acumen = GraphFactory.createIndexNodeMap(new int[graph.nodeCount()]);

	storeSubtreeSizes(graph, adage_acumen);
	// The comparator reads the subtree sizes in adage_acumen, so the graph's edge order now
	// follows the spanning tree.
	graph.sortEdges(null, Comparisons.edgeComparator(adage_acumen));
	et.unhideEdges();

	if (!topDown) {
	    // The reversed ordering gives distinct starting layers 0, 1, 2 and so on, and maxLevel
	    // ends as their count, which sizes the bins.
	    NodeList left_r1 = NodeOrdering.compute(graph);
	    left_r1.reverse();
	    NodeCursor nc_lnl = left_r1.cursor();
	    while (nc_lnl.ok()) {
	        l_rv.setInt(nc_lnl.node(),maxLevel++);
	        nc_lnl.next();
            if (flag != 0) {break;}
	    }
        } else {
	    // start from the previous assignment, shifted below the root
	    l_rv.setInt(r_root, -1);
	    maxLevel = 0;
	    NodeCursor nc3 = graph.nodes();
	    while (nc3.ok()) {
	        l_rv.setInt(nc3.node(), l_rv.getInt(nc3.node()) + 1);
	        maxLevel = Math.max(maxLevel, l_rv.getInt(nc3.node()));
	        nc3.next();
            if (flag != 0) {break;}
	    }
	    maxLevel++;
        }

	NodeBoolMap successorLevels = GraphFactory.createIndexNodeMap(new int[graph.nodeCount()]);
	nc = graph.nodes();
        while (nc.ok()) {
	    storeMaxSuccessorLayer(successorLevels, nc.node(), l_rv);
	    nc.next();
        if (flag != 0) {break;}
            }
	// Here the queue order comes from subtree sizes rather than reach counts.
	LayerSubtreeComparator cmp_lnl = new LayerSubtreeComparator(this, l_rv, adage_acumen);
	NodeList queue = new NodeList(graph.getNodeArray());
	queue.sort(cmp_lnl);
	DataMap sourceGroups = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
	DataMap targetGroups = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);

	// move each node upwards while the layers above it are not crowded
	while (!queue.isEmpty()) {
	    Node candidate = queue.pop();
	    int nodeLv = l_rv.getInt(candidate);
	    // Rebuilt for every popped candidate, so earlier moves in this pass are already counted.
	    int[] sg_lvlbins = new int[maxLevel];
	    NodeCursor ncBins = graph.nodes();
	    while (ncBins.ok()) {
	        sg_lvlbins[l_rv.getInt(ncBins.node())]++;
	        ncBins.next();
	        if (flag != 0) {break;}
	    }
	    EdgeCursor ecBins = graph.edges();
	    while (ecBins.ok()) {
	        Edge G_e = ecBins.edge();
	        // Same rule as computeRanks: root edges are skipped, and edges with equal non-null
	        // groups are covered by the group spans.
	        if (G_e.source() != r_root
	                && (sourceGroups == null || targetGroups == null
	                    || (sourceGroups.get(G_e) != targetGroups.get(G_e)
	                        && (sourceGroups.get(G_e) == null
	                            || !sourceGroups.get(G_e).equals(targetGroups.get(G_e)))))) {
	            // a long edge occupies every layer between its end nodes
	            int from = Math.min(l_rv.getInt(G_e.source()), l_rv.getInt(G_e.target())) + 1;
	            int to = Math.max(l_rv.getInt(G_e.source()), l_rv.getInt(G_e.target())) - 1;
	            for (int m5 = from; m5 <= to; m5++) {
	                sg_lvlbins[m5]++;
	            }
	        }
	        ecBins.next();
	        if (flag != 0) {break;}
	    }
	    Map mp_tab = new HashMap<>();
	    collectGroupSpans(graph, l_rv, mp_tab);
	    for (Map.Entry nd_pr : (Set<Map.Entry>) mp_tab.entrySet()) {
	        int[] new_sgl = (int[]) nd_pr.getValue();
	        for (int shoble = new_sgl[0]; shoble <= new_sgl[1]; shoble++) {
	            sg_lvlbins[shoble]++;
	        }
	    }
	    int potentialLevel = getLayerSpacing();
	    int maxPredecessorLevel = -1;
	    Edge G_c = candidate.firstInEdge();
	    while (G_c != null) {
	        maxPredecessorLevel = Math.max(l_rv.getInt(G_c.source()), maxPredecessorLevel);
	        G_c = G_c.nextInEdge();
	        if (flag != 0) {break;}
	    }
	    // Moves one layer at a time and stays below the deepest predecessor; it stops before a
	    // crowded layer only while isTightlyBound holds for the candidate's current layer.
	    for (int rel_i = nodeLv - 1; rel_i > maxPredecessorLevel; rel_i--) {
	        if (sg_lvlbins[rel_i] >= potentialLevel
	                && isTightlyBound(candidate, l_rv, r_root)) {
	            break;
	        }
	        l_rv.setInt(candidate, rel_i);
	    }
	}
	maxLevel = 0;

	// remove the root and shift all layers up by one
	graph.removeNode(r_root);
	NodeCursor nc4 = graph.nodes();
	while (nc4.ok()) {
	    Node mybe = nc4.node();
	    // The root is gone, so one is subtracted from the remaining layers, undoing the shift that
	    // made room for it.
	    l_rv.setInt(mybe, l_rv.getInt(mybe) - 1);
	    nc4.next();
        if (flag != 0) {break;}
	}
	// unhideAll runs before the maximum below, so whatever layers the restored elements hold are
	// included in it.
	et.unhideAll();

	NodeCursor nc5 = graph.nodes();
	while (nc5.ok()) {
	    maxLevel = Math.max(maxLevel, l_rv.getInt(nc5.node()));
	    nc5.next();
        if (flag != 0) {break;}
	}
	// Unlike computeRanks, empty layers are not compacted here.
	return maxLevel + 1;
    }

    private boolean
	hasEnoughNodesAtRank
	(DataHolder G_css,
	 DataMap t_fa,
	 int rLev,
	 int prfl) {
	int flag = LayeredLayouter.MARK;
	NodeCursor
	    nc = G_css.nodes();
	// Counts the nodes whose layer equals rLev and reports whether that count reaches prfl; two
	// nodes on the layer with prfl 2 give true.
	int isNodeUnderTested = 0;
	while (nc.ok()) {
	    if (t_fa.getInt(nc.node())
		== rLev) {
		isNodeUnderTested++;
	    }
	    nc.next();
        if (flag != 0) {break;}
	}
	if (isNodeUnderTested >= prfl) {
	    return true;
	}

	return false;
    }

    public void apply(LayoutGraph graph, Layers layers, LayoutData data) {
        // The stage work is delegated to a StageAdapter built around this assigner.
        StageAdapter ossifyer = new StageAdapter(this);
        ossifyer.apply(graph, layers, data);
    }
    
}
