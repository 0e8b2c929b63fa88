/*
 * Assigns layers to a graph's nodes while honouring per-node layering constraints read from the
 * graph's data maps. layerOf builds a separate working graph with one representative node per
 * original node, and collectConstraints adds weighted, minimum-length edges for relative
 * constraints and merges representatives for same-layer, top and bottom constraints. With neither
 * constraints nor edge weights, the delegate ordering just layers each connected component of the
 * input. Otherwise the delegate pre-layers the representatives, original edges become helper
 * constraints, and a ranker assigns per-component layers that are copied back to the original
 * nodes. The working graph, maps and edge lists live in fields that each layerOf call resets and
 * its helpers share.
 */
package graph.support;

import app.graph.CostMap;
import app.graph.DataHolder;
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
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.layered.Layers;
import app.layout.layered.LayoutStage;
import app.metrics.Acyclicity;
import app.metrics.Ranker;
import app.metrics.Sorter;
import app.util.EdgeTrial;
import app.util.Log;

import java.util.HashMap;
import app.util.LayoutMetrics;
import app.util.GroupDispatcher;
import app.layout.layered.core.StageAdapter;
import app.layout.layered.LayoutData;
import app.layout.layered.LayoutTools;
import graph.algo.GraphConnectivity;

public class ConstraintLayerer implements LayerOrdering, LayoutStage {
    /**
     * Representative of the top-constrained nodes; placed at layer -1 after the delegate pass.
     */
    private Node source;
    /**
     * Representative of the bottom-constrained nodes; placed one layer past the delegate's layer
     * count.
     */
    private Node sink;
    /**
     * Helper nodes made by addReversedConstraint, each with two out-edges; linkLayerGroups reads
     * their neighbours and removes them.
     */
    private NodeList mergedNodes;
    /**
     * Layers each component when no constraints exist, and pre-layers the representatives
     * otherwise.
     */
    private LayerOrdering delegate = new DefaultLayerOrdering();
    /**
     * Per-node constraint lists keyed by node id or node; null when the graph carries no memento
     * data.
     */
    private DataMap constraintMap;
    /**
     * Maps a node id, or the node itself when no ids exist, back to the original node so
     * constraint targets can be resolved.
     */
    private HashMap nodeToRepresentative;
    /**
     * Working graph holding representatives, constraint edges and helper nodes; replaced on every
     * layerOf call.
     */
    private LayoutGraph graph;
    /**
     * Stays true until some node is found to have a constraint list.
     */
    private boolean pending = true;
    /**
     * Minimum layer distance the ranker must keep along each working-graph edge.
     */
    private CostMap minLength;
    /**
     * Cost per spanned layer for each working-graph edge; zero makes an edge a pure distance
     * constraint.
     */
    private CostMap weight;
    /**
     * For each representative, the list of original nodes it stands for; helper nodes have no
     * entry.
     */
    private NodeBoolMap groups;
    /**
     * Layer the delegate gave each representative in prepareGraph, used to orient helper
     * constraints.
     */
    private NodeBoolMap layerIndex;
    /**
     * Original node to its representative in the working graph.
     */
    private NodeBoolMap representatives;
    /**
     * Key of the optional edge-weight map; its presence alone sends layerOf down the constraint
     * path even when no node has constraints.
     */
    public static final String EDGE_WEIGHTS_KEY = "y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY";
    /**
     * Optional int per original edge, used as the minimum length of the helper constraint built
     * for it.
     */
    private DataMap edgeWeights;
    /**
     * Starts at 0, grows by one per relative constraint and then by node count plus 10; e.g. two
     * constraints and 8 nodes give 20.
     */
    private int maxWeight;
    /**
     * Original edges whose representatives lie in different components of the constraint graph.
     */
    private EdgeList interLayerEdges;
    /**
     * Original edges whose representatives lie in the same component of the constraint graph.
     */
    private EdgeList intraLayerEdges;
    /**
     * When false, layerOf relinks representatives after the first ranking and ranks a second time.
     */
    private boolean splitEdges;

    public LayerOrdering getDelegate() {
        return this.delegate;
    }

    public void setDelegate(LayerOrdering d) {
        this.delegate = d;
    }

    public ConstraintLayerer(LayerOrdering d) {
        this.delegate = d;
    }

    public ConstraintLayerer() {
        // The cast holds because this constructor has just installed a DefaultLayerOrdering as
        // delegate.
        this(new DefaultLayerOrdering());
        ((DefaultLayerOrdering) this.delegate).setFlag((byte) 2);
    }

    public boolean getSplitEdges() {
        return this.splitEdges;
    }

    public void setSplitEdges(boolean p) {
        this.splitEdges = p;
    }

    /**
     * Returns the number of layers, writes each original node's layer into layerMap and appends
     * routed edges to reversedEdges; throws IllegalArgumentException through checkAcyclic when
     * constraints form a cycle.
     */
    public int layerOf(LayoutGraph layoutGraph, NodeBoolMap layerMap, EdgeList reversedEdges) {
        int flag = SortKey.FLAG;
        this.graph = new DefaultLayoutGraph();
        LayoutMetrics.initialize(layoutGraph, this.graph);
        DataMap idMap = layoutGraph.getDataMap(ConstraintFactory.MEMENTO_KEY);
        // The constraint map is stored as a value inside the data map registered under the same
        // key.
        if (idMap != null) this.constraintMap = (DataMap) idMap.get(ConstraintFactory.MEMENTO_KEY);
        else this.constraintMap = null;
        DataMap layerIdMap = layoutGraph.getDataMap(Layouter.NODE_ID_KEY);
        this.nodeToRepresentative = new HashMap();
        this.edgeWeights = layoutGraph.getDataMap(EDGE_WEIGHTS_KEY);
        this.representatives = layoutGraph.createNodeMap();
        this.groups = this.graph.createNodeMap();
        this.maxWeight = 0;
        this.pending = true;
        // Constraints name their targets by id when ids exist, so keys here must match what
        // NodeSlot.getValue returns.
        if (layerIdMap == null) {
            NodeCursor n = layoutGraph.nodes();
            while (n.ok()) {
                Node h = n.current();
                this.nodeToRepresentative.put(h, h);
                n.next();
                if (flag != 0) break;
            }
        } else {
            NodeCursor n = layoutGraph.nodes();
            while (n.ok()) {
                Node h = n.current();
                Object o = layerIdMap.get(h);
                this.nodeToRepresentative.put(o, h);
                n.next();
                if (flag != 0) break;
            }
        }
        // Must run before the check below, since it clears pending on the first constraint list it
        // finds.
        collectConstraints(layoutGraph);
        // without constraints and edge weights the delegate layers each component on its own
        if (this.pending && this.edgeWeights == null) {
            layoutGraph.disposeNodeMap(this.representatives);
            return layerRepeatedly(layoutGraph, layerMap, reversedEdges);
        }
        // Checked while the working graph still holds only constraint edges, before original edges
        // are added.
        checkAcyclic();
        prepareGraph((DataHolder) layoutGraph);
        initEdgeSets(layoutGraph);
        int count = layerComponents(layoutGraph, layerMap);
        if (!this.splitEdges) {
            linkLayerGroups(layoutGraph, layerMap);
            // Second ranking uses direct edges derived from the first result in place of the
            // removed helper nodes.
            count = layerComponents(layoutGraph, layerMap);
        }
        addSpanningEdges(layoutGraph, layerMap, reversedEdges);
        // The representatives map belongs to layoutGraph, so it is disposed there, as on the early
        // return.
        layoutGraph.disposeNodeMap(this.representatives);
        this.nodeToRepresentative.clear();
        return count;
    }

    /**
     * Replaces each helper node by a direct edge between its two neighbour representatives,
     * oriented by the layers of the first ranking; pairs that ended in the same layer are ordered
     * by Sorter positions and linked with minimum length 100 and weight 1.
     */
    private void linkLayerGroups(LayoutGraph layoutGraph, NodeBoolMap layerMap) {
        int counter = 0;
        HashMap sourceRepresentatives = new HashMap();
        HashMap targetRepresentatives = new HashMap();
        NodeList selectedEdges = new NodeList();
        // Neighbours are recorded before any helper is removed, because removal drops the helper's
        // edges.
        NodeCursor n = this.mergedNodes.cursor();
        while (n.ok()) {
            Node helpedge = n.current();
            NodeCursor sr = helpedge.neighbors();
            Node slow = sr.current();
            sr.next();
            Node topovertex = sr.current();
            sourceRepresentatives.put(helpedge, slow);
            targetRepresentatives.put(helpedge, topovertex);
            n.next();
            if (SortKey.FLAG != 0) break;
        }
        n = this.mergedNodes.cursor();
        while (n.ok()) {
            Node helpedge = n.current();
            this.graph.removeNode(helpedge);
            n.next();
            if (SortKey.FLAG != 0) break;
        }
        n = this.mergedNodes.cursor();
        while (n.ok()) {
            Node helpedge = n.current();
            Node sr = (Node) sourceRepresentatives.get(helpedge);
            Node tr = (Node) targetRepresentatives.get(helpedge);
            // A representative's layer is read from the first original node of its group; e.g.
            // layers 2 and 5 give an edge from source to target with weight 3 and minimum length
            // 1.
            int source_size = layerMap.getInt(((NodeList) this.groups.get(sr)).first());
            int target_size = layerMap.getInt(((NodeList) this.groups.get(tr)).first());
            if (sr == tr) {
                // both ends share one representative, nothing to link
            } else if (source_size == target_size) {
                selectedEdges.add(helpedge);
            } else if (source_size < target_size) {
                // An existing edge in the same direction is kept and no duplicate is made.
                if (sr.getEdgeTo(tr) == null) {
                    Edge ne = this.graph.createEdge(sr, tr);
                    this.weight.set(ne, target_size - source_size);
                    this.minLength.set(ne, 1);
                    counter++;
                }
            } else if (sr.edgeFrom(tr) == null) {
                Edge ne = this.graph.createEdge(tr, sr);
                this.weight.set(ne, source_size - target_size);
                this.minLength.set(ne, 1);
                counter++;
            }
            n.next();
            if (SortKey.FLAG != 0) break;
        }
        NodeBoolMap tempMap = this.graph.createNodeMap();
        // Positions in tempMap break ties between representatives that share a layer.
        Sorter.sort(Sorter.keysOf(this.graph), tempMap);
        n = selectedEdges.cursor();
        while (n.ok()) {
            Node helpedge = n.current();
            Node sr = (Node) sourceRepresentatives.get(helpedge);
            int source_pos = tempMap.getInt(sr);
            Node tr = (Node) targetRepresentatives.get(helpedge);
            int target_pos = tempMap.getInt(tr);
            // The edge runs from the smaller position to the larger; equal positions keep the
            // source-to-target direction.
            if (source_pos > target_pos) {
                if (sr.edgeFrom(tr) == null) {
                    Edge ne = this.graph.createEdge(tr, sr);
                    this.weight.set(ne, 1);
                    this.minLength.set(ne, 100);
                    counter++;
                }
            } else if (sr.getEdgeTo(tr) == null) {
                Edge ne = this.graph.createEdge(sr, tr);
                this.weight.set(ne, 1);
                this.minLength.set(ne, 100);
                counter++;
            }
            n.next();
            if (SortKey.FLAG != 0) break;
        }
        this.graph.disposeNodeMap(tempMap);
    }

    /**
     * Logs each node's layer at level 3, then the reversed-edge count with its share of the node
     * count and their summed span at level 2; e.g. 3 reversed edges among 12 nodes log 25%.
     */
    private void logStatistics(LayoutGraph layoutGraph, NodeBoolMap layerMap, EdgeList reversedEdges) {
        int flag = SortKey.FLAG;
        int rndCount = 0;
        NodeCursor n = layoutGraph.nodes();
        while (n.ok()) {
            Node h = n.current();
            Log.log(3, new StringBuffer().append("Node: ").append(h).append(": Layer ").append(layerMap.getInt(h)).toString());
            n.next();
            if (flag != 0) break;
        }
        Log.log(2, new StringBuffer().append("Number of reversed edges: ").append(reversedEdges.size()).append(" <-> ").append((reversedEdges.size() * 100) / layoutGraph.nodeCount()).append("%").toString());
        EdgeCursor r = reversedEdges.cursor();
        while (r.ok()) {
            Edge a = r.current();
            // Span is target layer minus source layer, so a single edge can add a negative amount.
            rndCount += layerMap.getInt(a.target()) - layerMap.getInt(a.source());
            r.next();
            if (flag != 0) return;
        }
        Log.log(2, new StringBuffer().append("Total length of reversed edges: ").append(rndCount).append(" Avg:  ").append(rndCount / ((double) reversedEdges.size())).toString());
    }

    /**
     * Appends what LayoutTools.route returns for the final layering; entries already in
     * reversedEdges stay.
     */
    private void addSpanningEdges(LayoutGraph layoutGraph, NodeBoolMap layerMap, EdgeList reversedEdges) {
        reversedEdges.addAll(LayoutTools.route(layoutGraph, layerMap));
    }

    /**
     * Turns each original edge into a constraint between representatives, intra-component ones
     * first; needs prepareGraph to have filled layerIndex and both edge lists.
     */
    private void initEdgeSets(LayoutGraph layoutGraph) {
        int flag = SortKey.FLAG;
        this.mergedNodes = new NodeList();
        // Adds to the count of relative constraints; e.g. 2 constraints and 8 nodes give 2 + 18 =
        // 20.
        this.maxWeight += layoutGraph.nodeCount() + 10;
        EdgeCursor r = this.intraLayerEdges.cursor();
        while (r.ok()) {
            Edge a = r.current();
            Node h = (Node) this.representatives.get(a.source());
            Node q = (Node) this.representatives.get(a.target());
            addConstraint(h, q, a, false);
            r.next();
            if (flag == 0) continue;
            break;
        }
        r = this.interLayerEdges.cursor();
        while (r.ok()) {
            Edge a = r.current();
            addConstraint((Node) this.representatives.get(a.source()), (Node) this.representatives.get(a.target()), a, true);
            r.next();
            if (flag != 0) break;
        }
    }

    /**
     * If an edge between the two representatives exists, its minimum length is raised to the
     * original edge's weight, or 1 without weights; otherwise a helper node is added, with
     * arguments swapped when the source's delegate layer is lower and both helper edges made pure
     * constraints when the layers are equal.
     */
    private void addConstraint(Node h, Node q, Edge a, boolean createChainedLongEdge) {
        int is = this.layerIndex.getInt(h);
        int it = this.layerIndex.getInt(q);
        Edge a2 = h.findEdge(q);
        if (a2 == null) {
            // Edges whose endpoints share a representative add nothing.
            if (h == q) return;
            if (is < it) {
                addReversedConstraint(q, h, a, false, false);
                return;
            } else if (is == it) {
                addReversedConstraint(h, q, a, true, true);
                return;
            } else {
                addReversedConstraint(h, q, a, false, true);
                return;
            }
        } else {
            int l = this.edgeWeights == null ? 1 : this.edgeWeights.getInt(a);
            l = Math.max(l, this.minLength.getInt(a2));
            this.minLength.set(a2, l);
            return;
        }
    }

    /**
     * Builds a helper node with an edge to h of length maxWeight and no cost; the edge to q has
     * length maxWeight and no cost when hasWeight is true, else length l and weight 1 so the
     * ranker pays for each layer it spans.
     */
    private void addReversedConstraint(Node h, Node q, Edge a, boolean hasWeight, boolean createChainedLongEdge) {
        Node h2 = this.graph.createNode();
        this.mergedNodes.add(h2);
        Edge a1 = this.graph.createEdge(h2, h);
        int l = this.edgeWeights == null ? 1 : this.edgeWeights.getInt(a);
        this.minLength.set(a1, this.maxWeight);
        this.weight.set(a1, 0);
        a1 = this.graph.createEdge(h2, q);
        this.minLength.set(a1, hasWeight ? this.maxWeight : l);
        this.weight.set(a1, hasWeight ? 0 : 1);
    }

    /**
     * Pre-layers the representatives with the delegate and sorts original edges into intra- and
     * inter-component lists. Components come from constraint edges alone, computed before original
     * edges are copied in and with source and sink edges hidden. Each edge added here, including
     * those from GraphConnectivity.extraEdges, is removed after the delegate returns, so only
     * layerIndex survives.
     */
    private void prepareGraph(DataHolder edgeMap) {
        int flag = SortKey.FLAG;
        this.layerIndex = this.graph.createNodeMap();
        this.interLayerEdges = new EdgeList();
        this.intraLayerEdges = new EdgeList();
        EdgeList reversed = new EdgeList();
        EdgeList cycleEdges = new EdgeList();
        EdgeTrial trial = new EdgeTrial(this.graph);
        // Source and sink are linked to almost every representative, so their edges would
        // otherwise merge nearly all into one component.
        if (this.source != null) {
            trial.hideEdges(this.source.edges());
        }
        if (this.sink != null) {
            trial.hideEdges(this.sink.edges());
        }
        NodeBoolMap visitMap = this.graph.createNodeMap();
        GraphConnectivity.connectedComponents(this.graph, visitMap);
        EdgeCursor r = edgeMap.edges();
        while (r.ok()) {
            Edge a = r.current();
            Node h = (Node) this.representatives.get(a.source());
            Node q = (Node) this.representatives.get(a.target());
            // Edges inside one group would become self-loops and are skipped.
            if (h != q) {
                int lh = visitMap.getInt(h);
                int lq = visitMap.getInt(q);
                Edge e = this.graph.createEdge(h, q);
                cycleEdges.add(e);
                if (lh == lq) intraLayerEdges.add(a);
                else interLayerEdges.add(a);
            }
            r.next();
            if (flag == 0) continue;
            break;
        }
        cycleEdges.addAll(GraphConnectivity.extraEdges(this.graph));
        int nl = this.delegate.layerOf(this.graph, this.layerIndex, reversed);
        r = cycleEdges.cursor();
        while (r.ok()) {
            Edge a = r.current();
            this.graph.removeEdge(a);
            r.next();
            if (flag != 0) break;
        }
        trial.unhideAll();
        // Puts source above and sink below the delegate layers; e.g. nl 4 gives -1 and 5.
        if (this.source != null) {
            this.layerIndex.set(this.source, -1);
        }
        if (this.sink != null) {
            this.layerIndex.set(this.sink, nl + 1);
        }
        this.graph.disposeNodeMap(visitMap);
    }

    /**
     * Ranks each connected component of the working graph on its own with minLength and weight,
     * copies each representative's rank to all original nodes in its group, and lets
     * GivenLayersLayerer turn these ranks into layerMap and the returned layer count. Helper nodes
     * have no group, so their ranks are not copied.
     */
    private int layerComponents(LayoutGraph layoutGraph, NodeBoolMap layerMap) {
        int flag = SortKey.FLAG;
        NodeBoolMap helpLayers = this.graph.createNodeMap();
        NodeBoolMap componentMap = layoutGraph.createNodeMap();
        NodeBoolMap visitMap = this.graph.createNodeMap();
        int count = GraphConnectivity.connectedComponents(this.graph, visitMap);
        GroupDispatcher pass = new GroupDispatcher(this.graph, visitMap);
        for (int i = 0; i < count; i++) {
            pass.set(new Integer(i));
            Ranker.rank(this.graph, helpLayers, this.minLength, this.weight);
            NodeCursor n = this.graph.nodes();
            while (n.ok()) {
                Node m = n.current();
                int cl = helpLayers.getInt(m);
                NodeList helpList = (NodeList) this.groups.get(m);
                if (helpList != null) {
                    NodeCursor nc = helpList.cursor();
                    while (nc.ok()) {
                        Node toplevel = nc.current();
                        componentMap.set(toplevel, cl);
                        nc.next();
                        if (flag != 0) break;
                    }
                }
                n.next();
                if (flag == 0) continue;
                else break;
            }
        }
        int r = new GivenLayersLayerer().assignLayerCoordinates(layoutGraph, componentMap, layerMap);
        layoutGraph.disposeNodeMap(componentMap);
        this.graph.disposeNodeMap(helpLayers);
        this.graph.disposeNodeMap(visitMap);
        pass.restore();
        return r;
    }

    /**
     * Used when neither constraints nor edge weights exist: the delegate layers each connected
     * component of the input, and the largest layer count is returned; e.g. components with 3 and
     * 5 layers return 5.
     */
    private int layerRepeatedly(LayoutGraph layoutGraph, NodeBoolMap layerMap, EdgeList reversedEdges) {
        int flag = SortKey.FLAG;
        NodeBoolMap componentMap = layoutGraph.createNodeMap();
        int count = GraphConnectivity.connectedComponents(layoutGraph, componentMap);
        int nl = 0;
        GroupDispatcher pass = new GroupDispatcher(layoutGraph, componentMap);
        for (int i = 0; i < count; i++) {
            pass.set(new Integer(i));
            nl = Math.max(nl, this.delegate.layerOf(layoutGraph, layerMap, reversedEdges));
            if (flag != 0) return nl;
        }
        pass.restore();
        layoutGraph.disposeNodeMap(componentMap);
        return nl;
    }

    /**
     * Runs on the working graph after collection, so a cycle means the relative constraints
     * contradict each other; subclasses may override it.
     */
    protected void checkAcyclic() {
        if (!Acyclicity.isAcyclic(this.graph)) {
            throw new IllegalArgumentException("Circular constraints detected");
        }
    }

    /**
     * Reads each node's constraint list and builds the constraint graph: kinds 1 and -1 add
     * weighted edges at once, while kinds 0, 2 and -2 record merge edges that are carried out at
     * the end, after source and sink have been linked to the other representatives.
     */
    private void collectConstraints(LayoutGraph layoutGraph) {
        int flag = SortKey.FLAG;
        // Marks merge edges so self-loop merges can be recognised after removal.
        CostMap hideMap = this.graph.createEdgeMap();
        this.minLength = this.graph.createEdgeMap();
        this.weight = this.graph.createEdgeMap();
        DataMap LayoutLayouter_KEY = layoutGraph.getDataMap(Layouter.NODE_ID_KEY);
        EdgeList list = new EdgeList();
        NodeBoolMap incomingEdges = this.graph.createNodeMap();
        NodeBoolMap outNool = this.graph.createNodeMap();
        NodeBoolMap result = this.graph.createNodeMap();
        this.source = null;
        this.sink = null;
        NodeCursor n = layoutGraph.nodes();
        while (n.ok()) {
            Node n1 = n.current();
            Node n2 = representativeOf(n1);
            if (this.constraintMap != null) {
                // Lists are keyed by node id when ids exist.
                PointList constraints = (PointList) this.constraintMap.get(LayoutLayouter_KEY != null ? LayoutLayouter_KEY.get(n1) : n1);
                if (constraints != null) {
                    this.pending = false;
                    PointCursor c = constraints.cursor();
                    while (c.ok()) {
                        Object o = c.current();
                        if (o instanceof NodeSlot) {
                            NodeSlot s = (NodeSlot) o;
                            Object target = s.getValue();
                            // A target that matches no node resolves to null, and the null checks
                            // below then drop the constraint.
                            Node t = (Node) this.nodeToRepresentative.get(target);
                            Node r = representativeOf(t);
                            int weight;
                            switch (s.getKind()) {
                                case 0:
                                    // both nodes are merged into one representative
                                    if ((n2 == null) || (r == null)) break;
                                    Edge e = this.graph.createEdge(n2, r);
                                    list.add(e);
                                    hideMap.set(e, true);
                                    break;
                                case -1:
                                    if ((n2 == null) || (r == null)) break;
                                    // Edge from this node's representative to the target's, weight
                                    // from getIndex, no minimum distance.
                                    weight = s.getIndex();
                                    e = this.graph.createEdge(n2, r);
                                    this.weight.set(e, weight);
                                    this.minLength.set(e, 0);
                                    this.maxWeight++;
                                    break;
                                case 2:
                                    // the first such node becomes the source, later ones are merged into it
                                    if (n2 == null) break;
                                    if (this.source == null) {
                                        this.source = n2;
                                    } else {
                                        e = this.graph.createEdge(n2, this.source);
                                        list.add(e);
                                        hideMap.set(e, true);
                                    }
                                    // Marked so the source is not given an edge to top-constrained
                                    // representatives, itself included.
                                    outNool.set(n2, true);
                                    break;
                                case -2:
                                    // the first such node becomes the sink, later ones are merged into it
                                    if (n2 == null) break;
                                    if (this.sink == null) {
                                        this.sink = n2;
                                    } else {
                                        e = this.graph.createEdge(n2, this.sink);
                                        list.add(e);
                                        hideMap.set(e, true);
                                    }
                                    incomingEdges.set(n2, true);
                                    break;
                                case 1:
                                    if ((n2 == null) || (r == null)) break;
                                    weight = s.getIndex();
                                    // Reverse direction: target to this node, with minimum
                                    // distance from getExtraFlags.
                                    e = this.graph.createEdge(r, n2);
                                    this.weight.set(e, weight);
                                    this.minLength.set(e, s.getExtraFlags());
                                    this.maxWeight++;
                                    break;
                            }
                        }
                        c.next();
                        if (flag != 0) break;
                    }
                }
            }
            n.next();
            if (flag == 0) continue; else break;
        }
        // Each unmarked representative gets a zero-length, weight-1 edge from the source, which
        // pulls it toward the source without forcing a gap.
        if (this.source != null) {
            n = this.graph.nodes();
            while (n.ok()) {
                Node m = n.current();
                if (!outNool.getBool(m) && (!result.getBool(m))) {
                    Edge e = this.graph.createEdge(this.source, m);
                    this.weight.set(e, 1);
                    this.minLength.set(e, 0);
                }
                n.next();
                if (flag != 0) break;
            }
        }
        // Same for the sink, with edges pointing into it.
        if (this.sink != null) {
            n = this.graph.nodes();
            while (n.ok()) {
                Node m = n.current();
                if (!incomingEdges.getBool(m) && (!result.getBool(m))) {
                    Edge e = this.graph.createEdge(m, this.sink);
                    this.weight.set(e, 1);
                    this.minLength.set(e, 0);
                }
                n.next();
                if (flag != 0) break;
            }
        }
        // Unprocessed merge edges are still in the graph, so moving q's edges re-points them at h
        // and chains of merges end on one node.
        EdgeCursor r = list.cursor();
        while (r.ok()) {
            Edge a = r.current();
            Node h = a.source();
            Node q = a.target();
            this.graph.removeEdge(a);
            // A merge edge whose ends already coincide is dropped without merging.
            if (!(h != q) && hideMap.getBool(a)) {
                r.next();
                if (flag != 0) break;
                continue;
            }
            // move all edges of the target onto the source, then drop the target
            EdgeList tmp = new EdgeList(q.outEdges());
            EdgeCursor hr = tmp.cursor();
            while (hr.ok()) {
                Edge ah = hr.current();
                this.graph.changeEdge(ah, h, ah.target());
                hr.next();
                if (flag != 0) break;
            }
            tmp = new EdgeList(q.inEdges());
            hr = tmp.cursor();
            while (hr.ok()) {
                Edge ah = hr.current();
                this.graph.changeEdge(ah, ah.source(), h);
                hr.next();
                if (flag != 0) break;
            }
            // Groups and representatives are updated so q's original nodes map to the surviving
            // node.
            NodeList helpList1 = (NodeList) this.groups.get(q);
            NodeList helpList2 = (NodeList) this.groups.get(h);
            if (helpList1 != null) {
                NodeCursor nc = helpList1.cursor();
                while (nc.ok()) {
                    Node toplevel = nc.current();
                    helpList2.add(toplevel);
                    this.representatives.set(toplevel, h);
                    nc.next();
                    if (flag != 0) break;
                }
            }
            // Source and sink follow the surviving node when they were the one removed.
            if (q == this.sink) this.sink = h;
            if (q == this.source) this.source = h;
            this.graph.removeNode(q);
            r.next();
            if (flag == 0) continue;
            break;
        }
        this.graph.disposeEdgeMap(hideMap);
        this.graph.disposeNodeMap(incomingEdges);
        this.graph.disposeNodeMap(result);
        this.graph.disposeNodeMap(outNool);
    }

    /**
     * Representatives are created lazily, each starting with a one-node group; null input returns
     * null so constraints with unknown targets are skipped.
     */
    private Node representativeOf(Node rep) {
        if (rep == null) return null;
        Node r = (Node) this.representatives.get(rep);
        if (r == null) {
            r = this.graph.createNode();
            this.representatives.set(rep, r);
            NodeList helpList = new NodeList();
            helpList.add(rep);
            this.groups.set(r, helpList);
        }
        return r;
    }

    /**
     * Runs this layerer as a layout stage through StageAdapter.
     */
    public void apply(LayoutGraph graph, Layers layers, LayoutData layoutGraph) {
        new StageAdapter(this).apply(graph, layers, layoutGraph);
    }

    /**
     * Returns a DefaultConstraintFactory bound to the given graph, for building the constraints
     * this layerer reads.
     */
    public static ConstraintFactory createLayerer(DataHolder graph) {
        return new DefaultConstraintFactory(graph);
    }
}
