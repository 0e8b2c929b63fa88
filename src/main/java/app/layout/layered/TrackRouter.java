/*
 * Reroutes edges that span layers. For each pair of adjacent layers, layoutPaths groups downward
 * edges by their leading key and incoming edges by their trailing key, inserts a layer of strand
 * nodes for each group, reroutes the edges through those nodes and then removes the original
 * edges. The strands stay in the four instance fields. emitSegments later walks them to copy each
 * route's points back onto its original edge and then deletes the strand nodes. reset then drops
 * the strands, so the calls must come in that order. smoothAll works separately on the final point
 * lists and replaces right-angle steps by short diagonal corners.
 */
package app.layout.layered;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor2;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.graph.DataMap;
import app.graph.PointCursor;
import app.graph.PointList;
import app.layout.BendStyle;
import app.layout.EdgeBend;
import app.layout.LabelLayoutKeys;
import app.layout.LayoutGraph;
import app.layout.PointSequence;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Routes edges that span several layers through strand nodes placed in
// inserted layers, writes the combined routes back onto the original edges
// and smooths the steps of the resulting paths.
class TrackRouter {

    /**
     * Used as a ratio, the smaller coordinate difference divided by the larger one, so the test
     * does not depend on the segment's length.
     */
    private static final double tolerance = 0.001; // checks whether a segment is close to horizontal or vertical
    /**
     * smoothSegment divides the route weight by this, so a 45-degree corner whose two legs are
     * each that long has a diagonal of about the weight.
     */
    private static final double sqrtTwo = Math.sqrt(2);

    /**
     * Strands created for the downward edges of each upper layer, in creation order; emitSegments
     * walks these first and removes their nodes at the end.
     */
    private PointList upperNodes;
    /**
     * Strands created for the edges entering each lower layer; emitSegments walks them after
     * upperNodes, appending to what that walk left.
     */
    private PointList lowerNodes;
    /**
     * Maps each strand node of the downward pass to its strand; peerEdgeBelow follows it, and
     * peerEdgeAbove uses it to know where to stop.
     */
    private Map lowerIndex;
    /**
     * Maps each strand node of the incoming pass to its strand; only peerEdgeAbove reads it.
     */
    private Map upperIndex;

    public TrackRouter() {
    }

    /**
     * Supplies the record for a computed position index; while it is null, path information is
     * never applied, whatever the route options say.
     */
    private PartitionOrientationKey scale;

    PartitionOrientationKey getScale() { return scale; }

    void setScale(PartitionOrientationKey scale) { this.scale = scale; }

    //--------------------- routing ---------------------

    // true if every edge of the strand is mapped to a crossing with a count of one
    private static boolean isSingleChain(Strand strand, CostMap crossMap) {
        // Without a crossing map there is nothing to check, and layoutPaths then never writes
        // Crossing.NONE.
        if (crossMap == null) {
            return false;
        }
        else {
            // An empty strand would pass, but layoutPaths only creates a strand when it adds the
            // strand's first edge.
            PointCursor ltr = strand.edges.cursor();
            while(ltr.hasNext()) {
                Crossing cross = (Crossing) crossMap.get(ltr.current());
                if (cross == null || cross.getCount() != 1) {
                    return false;
                }
                ltr.next();
            }
            // When true, every link and shared edge created for the strand is marked
            // Crossing.NONE.
            return true;
        }
    }

    /**
     * Inserts layers into portalLayers, creates strand nodes and edges through layoutGraph, stores
     * bends in bendMap and crossings in crossMap, and finally removes every rerouted original edge
     * from graph. A null bendMap skips all bend copying, and a null crossMap skips all crossing
     * copies. It also fills the instance fields that emitSegments needs.
     */
    public void layoutPaths(LayoutGraph graph,
                            Layers portalLayers,
                            LayoutData layoutData,
                            LayeredGraph layoutGraph,
                            CostMap bendMap,
                            DataMap pathMap,
                            CostMap crossMap)
    {
        RouteOptions pathOpts;
        // Route options come from a graph-level data map; a missing map or missing value leaves
        // path information off.
        DataMap pathOptsKey = graph.getDataMap(LayeredLayouter.PATH_INFO_KEY);
        if(pathOptsKey != null) {
            pathOpts = (RouteOptions) pathOptsKey.get(graph);
        } else {
            pathOpts = null;
        }
        // Path information needs options, their enabled flag and a scale; all three are checked
        // once here.
        boolean pathInfoActive = (pathOpts != null)&&(pathOpts.enabled())&&(scale != null);
        GroupIndex groupIndex = GroupIndex.of(graph);
        // While the group index is active, grouped edges are left out of both passes.
        boolean groupIndexActive = groupIndex != null && groupIndex.isActive();
        graph.getDataMap(LabelLayoutKeys.IGNORE_LABEL_KEY);
        lowerIndex = new HashMap();
        upperIndex = new HashMap();
        // names keeps each rerouted original edge once, in first-seen order, with orig as the
        // membership test. Removal waits until both passes have finished, because each pass walks
        // the in- and out-edge lists of layer nodes.
        ArrayList<Edge> names = new ArrayList<>(255);
        Set orig = new HashSet();
        upperNodes = new PointList();
        lowerNodes = new PointList();
        // Maps a key to the latest downward strand that still has pending edges. It survives
        // across layer pairs, so a long edge can be continued and later closed.
        Map upperStrands = new HashMap();
        // Maps a key to the latest strand of the incoming pass, used to chain strands with the
        // same key across layer pairs.
        Map lowerStrands = new HashMap();
        // Reused by each pass: queueMap finds the strand for a key, and queue keeps strands in
        // order of first appearance.
        Map queueMap = new HashMap();
        ArrayList<Strand> queue = new ArrayList<>(255);
        // Scratch lists for bend arrays. bends and edgeBends collect bends for the edge shared by
        // a source or target, and bendQueue collects those for an edge's own segment.
        List bends = new ArrayList();
        List edgeBends = new ArrayList();
        List upwardBends = new ArrayList();
        List bendQueue = new ArrayList();
        // process each pair of adjacent layers; inserted layers are skipped
        // by advancing the index past them
        for(int i = 0; i < portalLayers.size() - 1; i++) {

            LayerView upperLayer = portalLayers.layerAt(i);
            LayerView lowerLayer = portalLayers.layerAt(i + 1);

            // group the edges leaving the upper layer downwards by their source key
            queueMap.clear();
            queue.clear();
            for (NodeCursor2 nodeCell = upperLayer.getNodes().firstCell(); nodeCell != null; nodeCell = nodeCell.next()) {
                for (Edge edge = ((Node) nodeCell.getInfo()).firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                    // Only edges whose target lies in a later layer count; edges within the layer
                    // or pointing back are ignored here.
                    if (layoutData.getNodeData(edge.target()).getLayer() > upperLayer.getIndex()
                            && (!groupIndexActive || !groupIndex.isGrouped(edge))) {
                        // Edges without a leading key are left out of this pass.
                        Object key = layoutData.getEdgeData(edge).getLeadingNode();
                        if (key != null) {
                            Strand strand = (Strand) queueMap.get(key);
                            if (strand == null) {
                                strand = new Strand(key);
                                queueMap.put(key, strand);
                                queue.add(strand);
                            }
                            strand.edges.add(edge);
                        }
                    }
                }
            }
            // After this increment i names the inserted layer, so the next insertion or the loop
            // increment steps over it.
            if (queueMap.size() > 0) {
                i++;
                LayerView newLayer = portalLayers.insert((byte) 2, i);
                // Strands are processed in reverse order of first appearance, and each gets its
                // own node in the new layer.
                for (int j = queue.size() - 1; j >= 0; j--) {
                    Strand strand = queue.get(j);
                    // Evaluated before any edge is created for the strand, so it looks only at the
                    // strand's original edges.
                    boolean single = isSingleChain(strand, crossMap);
                    upperNodes.add(strand);
                    Node strandNode = layoutGraph.createNodeFor(newLayer, strand.key);
                    strand.node = strandNode;
                    lowerIndex.put(strandNode, strand);

                    // continue the strand of the layer pair above and take over its pending edges
                    Strand aboveStrand = (Strand) upperStrands.get(strand.key);
                    // A matching strand exists only if an earlier pair left pending edges for this
                    // key. The link is created with the first pending edge, or null if there is
                    // none.
                    if (aboveStrand != null) {
                        Edge firstPending = aboveStrand.pending.isEmpty() ? null : (Edge) aboveStrand.pending.iterator().next();
                        Edge link = layoutGraph.createEdgeFrom(aboveStrand.node, strandNode, firstPending);
                        if (single) {
                            crossMap.set(link, Crossing.NONE);
                        }
                        strand.aboveEdge = link;
                        aboveStrand.belowEdge = link;
                        strand.prev = aboveStrand;
                        aboveStrand.next = strand;
                        // Pending edges move to the new strand, and seen keeps any edge from being
                        // added twice. The old strand's sets are then emptied and set to null.
                        for (Edge pending : (List<Edge>) aboveStrand.pending) {
                            if (strand.seen.add(pending)) {
                                strand.pending.add(pending);
                            }
                        }
                        aboveStrand.pending.clear();
                        aboveStrand.pending = null;
                        aboveStrand.seen.clear();
                        aboveStrand.seen = null;
                    }

                    // Lowest and highest position records among sources and targets, collected
                    // only while path information is active.
                    NodeRecord sourceLow = null;
                    NodeRecord sourceHigh = null;
                    NodeRecord targetLow = null;
                    NodeRecord targetHigh = null;
                    // The current source-to-strand edge. A new one starts whenever the source
                    // differs from the previous edge's source, so only consecutive edges from one
                    // source share it.
                    Edge squash = null;
                    bends.clear();
                    for (NodeCursor2 edgeCell = strand.edges.firstCell(); edgeCell != null; edgeCell = edgeCell.next()) {
                        Edge edge = (Edge) edgeCell.getInfo();
                        // For reversed edges, the start and end bend styles swap roles in the
                        // split below.
                        boolean isFlagged = layoutData.getEdgeData(edge).isReversed();
                        bendQueue.clear();
                        Node sourceNode = edge.source();
                        // one edge from each distinct source into the strand node
                        if (squash == null || sourceNode != squash.source()) {
                            // Flushes the bends collected for the previous shared edge before
                            // switching to a new one.
                            if (bends.size() > 0 && squash != null) {
                                bendMap.set(squash, (EdgeBend[]) bends.toArray(new EdgeBend[bends.size()]));
                                bends.clear();
                            }
                            squash = layoutGraph.connectEdge(sourceNode, strandNode, edge, true, false);
                            if (single) {
                                crossMap.set(squash, Crossing.NONE);
                            }
                            if (pathInfoActive) {
                                IncrementalContext sourceInfo = layoutData.getNodeData(sourceNode);
                                if (sourceInfo != null) {
                                    NodeRecord nodeRecord = sourceInfo.getCellInfo();
                                    if (nodeRecord != null) {
                                        int index = nodeRecord.getIndex();
                                        if ((sourceLow == null) || (sourceLow.getIndex() > index)) {
                                            sourceLow = nodeRecord;
                                        }
                                        if ((sourceHigh == null) || (sourceHigh.getIndex() < index)) {
                                            sourceHigh = nodeRecord;
                                        }
                                    }
                                }
                            }
                        }
                        if (bendMap != null) {
                            // Bends are read from pathMap, but only when bendMap is present, and
                            // the backward scan reverses their order. End bends (start bends when
                            // reversed) go to the shared source edge; all others go to the edge's
                            // own continuation.
                            EdgeBend[] chainStops = (EdgeBend[]) pathMap.get(edge);
                            if ((chainStops != null) && (chainStops.length > 0)) {
                                for (int k = chainStops.length - 1; k >= 0; --k) {
                                    if ((!isFlagged && chainStops[k].getStyle().isEnd())
                                            || (isFlagged && chainStops[k].getStyle().isStart())) {
                                        bends.add(chainStops[k]);
                                    } else {
                                        bendQueue.add(chainStops[k]);
                                    }
                                }
                            }
                        }
                        // An edge without a trailing key ends below the new layer. Otherwise it
                        // stays pending until the incoming pass of a later pair links it.
                        if (layoutData.getEdgeData(edge).getTrailingNode() == null) {
                            // the edge ends below: connect it from the strand node to its target
                            Edge connected = layoutGraph.connectEdge(strandNode, edge.target(), edge, false, true);
                            // routes lets emitSegments and peerEdgeBelow find this edge's own
                            // continuation out of the strand.
                            strand.routes.put(edge, connected);
                            if (crossMap != null) {
                                // The new edge inherits the original edge's crossing entry.
                                crossMap.set(connected, (Crossing) crossMap.get(edge));
                            }
                            if (bendQueue.size() > 0) {
                                bendMap.set(connected, (EdgeBend[]) bendQueue.toArray(new EdgeBend[bendQueue.size()]));
                            }
                        } else if (strand.seen.add(edge)) {
                            strand.pending.add(edge);
                        }
                        if (pathInfoActive) {
                            IncrementalContext targetInfo = layoutData.getNodeData(edge.target());
                            if (targetInfo != null) {
                                NodeRecord nodeRecord = targetInfo.getCellInfo();
                                if (nodeRecord != null) {
                                    int index = nodeRecord.getIndex();
                                    if ((targetLow == null) || (targetLow.getIndex() > index)) {
                                        targetLow = nodeRecord;
                                    }
                                    if ((targetHigh == null) || (targetHigh.getIndex() < index)) {
                                        targetHigh = nodeRecord;
                                    }
                                }
                            }
                        }
                        // An edge met in both passes is recorded once.
                        if (orig.add(edge)) {
                            names.add(edge);
                        }
                    }
                    // Flushes the bends of the last shared source edge.
                    if ((bends.size() > 0) && (squash != null)) {
                        bendMap.set(squash, (EdgeBend[]) bends.toArray(new EdgeBend[bends.size()]));
                        bends.clear();
                    }
                    // Only strands with pending edges are offered to later pairs; the put replaces
                    // any older strand with the same key.
                    if (!strand.pending.isEmpty()) {
                        upperStrands.put(strand.key, strand);
                    }
                    if (pathInfoActive) {
                        // center between the targets, kept within the range of the sources
                        int index;
                        if (targetLow != null) {
                            // Example: targets at 2 and 7 give 4, and if sources span 5 to 6, 4 is
                            // raised to 5. With no targets the lowest source is used; with
                            // neither, no record is set.
                            index = (targetLow.getIndex() + targetHigh.getIndex()) / 2;
                            if (sourceLow != null) {
                                if (index < sourceLow.getIndex()) {
                                    index = sourceLow.getIndex();
                                } else if (index > sourceHigh.getIndex()) {
                                    index = sourceHigh.getIndex();
                                }
                            }
                        } else if (sourceLow != null) {
                            index = sourceLow.getIndex();
                        } else {
                            index = -1;
                        }
                        if (index > -1) {
                            NodeRecord record = scale.recordAt(index);
                            // A missing record leaves the strand node's data unchanged.
                            if (record != null) {
                                ((RoutableItem) layoutData.getNodeData(strandNode)).setRecord(record);
                            }
                        }
                    }
                }
            }

            // group the edges entering the lower layer from above by their target key
            queueMap.clear();
            queue.clear();
            for (NodeCursor2 nodeCell = lowerLayer.getNodes().firstCell(); nodeCell != null; nodeCell = nodeCell.next()) {
                for (Edge edge = ((Node) nodeCell.getInfo()).firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                    // Only edges whose source lies in an earlier layer count.
                    if (layoutData.getNodeData(edge.source()).getLayer() < lowerLayer.getIndex()
                            && (!groupIndexActive || !groupIndex.isGrouped(edge))) {
                        // Edges without a trailing key are left out of this pass.
                        Object key = layoutData.getEdgeData(edge).getTrailingNode();
                        if (key != null) {
                            Strand strand = (Strand) queueMap.get(key);
                            if (strand == null) {
                                strand = new Strand(key);
                                queueMap.put(key, strand);
                                queue.add(strand);
                            }
                            strand.edges.add(edge);
                        }
                    }
                }
            }
            if (queueMap.size() > 0) {
                // This second insertion lies directly above the lower layer, between it and any
                // layer just inserted.
                i++;
                LayerView newLayer = portalLayers.insert((byte) 3, i);
                for (int j = queue.size() - 1; j >= 0; j--) {
                    Strand strand = queue.get(j);
                    boolean single = isSingleChain(strand, crossMap);
                    lowerNodes.add(strand);
                    Node strandNode = layoutGraph.createNodeFor(newLayer, strand.key);
                    strand.node = strandNode;
                    upperIndex.put(strandNode, strand);

                    // chain the strand to the one with the same key from an earlier layer pair
                    Strand prevStrand = (Strand) lowerStrands.get(strand.key);
                    if (prevStrand != null) {
                        prevStrand.next = strand;
                        strand.prev = prevStrand;
                    }
                    // Always overwritten, so a later pair chains to the newest strand with this
                    // key.
                    lowerStrands.put(strand.key, strand);

                    NodeRecord sourceLow = null;
                    NodeRecord sourceHigh = null;
                    NodeRecord targetLow = null;
                    NodeRecord targetHigh = null;
                    // The current strand-to-target edge, shared by consecutive edges with the same
                    // target.
                    Edge squash = null;
                    edgeBends.clear();
                    for (NodeCursor2 edgeCell = strand.edges.firstCell(); edgeCell != null; edgeCell = edgeCell.next()) {
                        bendQueue.clear();
                        // Unlike the downward pass, bends is cleared per edge here, because it
                        // goes to the edge's own connection.
                        bends.clear();
                        Edge edge = (Edge) edgeCell.getInfo();
                        boolean isFlagged = layoutData.getEdgeData(edge).isReversed();
                        Node targetNode = edge.target();
                        // one edge from the strand node to each distinct target
                        if (squash == null || targetNode != squash.target()) {
                            if (edgeBends.size() > 0 && squash != null) {
                                bendMap.set(squash, (EdgeBend[]) edgeBends.toArray(new EdgeBend[edgeBends.size()]));
                                edgeBends.clear();
                            }
                            squash = layoutGraph.connectEdge(strandNode, targetNode, edge, false, true);
                            if (single) {
                                crossMap.set(squash, Crossing.NONE);
                            }
                            if (pathInfoActive) {
                                IncrementalContext targetInfo = layoutData.getNodeData(targetNode);
                                if (targetInfo != null) {
                                    NodeRecord nodeRecord = targetInfo.getCellInfo();
                                    if (nodeRecord != null) {
                                        int index = nodeRecord.getIndex();
                                        if ((targetLow == null) || (targetLow.getIndex() > index)) {
                                            targetLow = nodeRecord;
                                        }
                                        if ((targetHigh == null) || (targetHigh.getIndex() < index)) {
                                            targetHigh = nodeRecord;
                                        }
                                    }
                                }
                            }
                        }
                        if (bendMap != null) {
                            EdgeBend[] chainStops = (EdgeBend[]) pathMap.get(edge);
                            if ((chainStops != null) && (chainStops.length > 0)) {
                                // Three-way split: start bends (end bends when reversed) go to the
                                // shared target edge, end bends (start bends when reversed) to the
                                // edge from the source, and the rest to the source edge or the
                                // link from the pending strand.
                                for (int k = chainStops.length - 1; k >= 0; --k) {
                                    BendStyle style = chainStops[k].getStyle();
                                    if ((!isFlagged && style.isStart()) || (isFlagged && style.isEnd())) {
                                        edgeBends.add(chainStops[k]);
                                    } else if ((!isFlagged && style.isEnd()) || (isFlagged && style.isStart())) {
                                        bends.add(chainStops[k]);
                                    } else {
                                        bendQueue.add(chainStops[k]);
                                    }
                                }
                            }
                        }
                        // A leading key means the downward pass already routed this edge into a
                        // strand that is still pending.
                        Object key = layoutData.getEdgeData(edge).getLeadingNode();
                        Strand current = strand;
                        if (key == null) {
                            // the edge starts above: connect its source to the strand node
                            Edge connected = layoutGraph.connectEdge(edge.source(), current.node, edge, true, false);
                            if (crossMap != null) {
                                crossMap.set(connected, (Crossing) crossMap.get(edge));
                            }
                            current.routes.put(edge, connected);
                            if (bendQueue.size() > 0) {
                                // When both kinds exist, the end-style bends come first and the
                                // others follow, each already reversed by the backward scan.
                                if (bends.size() > 0) {
                                    bends.addAll(bendQueue);
                                    bendMap.set(connected, (EdgeBend[]) bends.toArray(new EdgeBend[bends.size()]));
                                } else {
                                    bendMap.set(connected, (EdgeBend[]) bendQueue.toArray(new EdgeBend[bendQueue.size()]));
                                }
                            } else if (bends.size() > 0) {
                                bendMap.set(connected, (EdgeBend[]) bends.toArray(new EdgeBend[bends.size()]));
                            }
                        } else {
                            // link the edge to the pending strand of the upper inserted layers
                            Strand target = (Strand) upperStrands.get(key);
                            int targetIndex = layoutData.getNodeData(target.node).getLayer();
                            while (current.prev != null) {
                                if (layoutData.getNodeData(current.prev.node).getLayer() <= targetIndex) {
                                    break;
                                }
                                // An existing link is reused, so all edges with this key share one
                                // link per step.
                                if (current.aboveEdge == null) {
                                    current.aboveEdge = current.prev.belowEdge = layoutGraph.createEdgeFrom(current.prev.node, current.node, edge);
                                    if (single) {
                                        crossMap.set(current.aboveEdge, Crossing.NONE);
                                    }
                                }
                                current = current.prev;
                            }
                            // At most one edge joins the pending strand to a given strand; later
                            // edges reuse it and merge their bends.
                            Edge squashed = target.node.getEdgeTo(current.node);
                            if (squashed == null) {
                                squashed = layoutGraph.createEdgeFrom(target.node, current.node, edge);
                                if (single) {
                                    crossMap.set(squashed, Crossing.NONE);
                                }
                                if (bendQueue.size() > 0) {
                                    bendMap.set(squashed, (EdgeBend[]) bendQueue.toArray(new EdgeBend[bendQueue.size()]));
                                }
                            } else if (bendQueue.size() > 0) {
                                // The new bends come first, followed by the existing ones in
                                // reverse order.
                                EdgeBend[] fclix = (EdgeBend[]) bendMap.get(squashed);
                                if (fclix != null) {
                                    for (int k = fclix.length - 1; k >= 0; --k) {
                                        bendQueue.add(fclix[k]);
                                    }
                                }
                                bendMap.set(squashed, (EdgeBend[]) bendQueue.toArray(new EdgeBend[bendQueue.size()]));
                            }
                            // The route is stored in both strands, so walks from either side find
                            // it.
                            target.routes.put(edge, squashed);
                            current.routes.put(edge, squashed);
                            // Once linked, the edge is no longer pending.
                            target.pending.remove(edge);
                            target.seen.remove(edge);
                            // discard the target once all of its pending edges are linked
                            if (target.pending.isEmpty()) {
                                upperStrands.remove(key);
                            }
                        }
                        if (pathInfoActive) {
                            IncrementalContext sourceInfo = layoutData.getNodeData(edge.source());
                            if (sourceInfo != null) {
                                NodeRecord nodeRecord = sourceInfo.getCellInfo();
                                if (nodeRecord != null) {
                                    int index = nodeRecord.getIndex();
                                    if ((sourceLow == null) || (sourceLow.getIndex() > index)) {
                                        sourceLow = nodeRecord;
                                    }
                                    if ((sourceHigh == null) || (sourceHigh.getIndex() < index)) {
                                        sourceHigh = nodeRecord;
                                    }
                                }
                            }
                        }
                        // An edge met in both passes is recorded once.
                        if (orig.add(edge)) {
                            names.add(edge);
                        }
                    }
                    // Flushes the bends of the last shared target edge.
                    if ((edgeBends.size() > 0) && (squash != null)) {
                        bendMap.set(squash, (EdgeBend[]) edgeBends.toArray(new EdgeBend[edgeBends.size()]));
                        edgeBends.clear();
                    }
                    if (pathInfoActive) {
                        // center between the sources, kept within the range of the targets
                        int index;
                        if (sourceLow != null) {
                            // Example: sources at 3 and 4 give 3 by integer division; targets
                            // spanning 6 to 9 raise it to 6.
                            index = (sourceLow.getIndex() + sourceHigh.getIndex()) / 2;
                            if (targetLow != null) {
                                if (index < targetLow.getIndex()) {
                                    index = targetLow.getIndex();
                                } else if (index > targetHigh.getIndex()) {
                                    index = targetHigh.getIndex();
                                }
                            }
                        } else if (targetLow != null) {
                            index = targetLow.getIndex();
                        } else {
                            index = -1;
                        }
                        if (index > -1) {
                            NodeRecord record = scale.recordAt(index);
                            if (record != null) {
                                ((RoutableItem) layoutData.getNodeData(strandNode)).setRecord(record);
                            }
                        }
                    }
                }
            }
        }
        // the original edges are replaced by their routes
        for(int i = names.size() - 1; i >= 0; --i) {
            Edge route = (Edge) names.get(i);
            graph.removeEdge(route);
        }
    }

    /**
     * True only when the edge has data with a route whose shape kind is 1 or 2; missing layout
     * data, edge data or route gives false.
     */
    private static boolean isTerminalKind(LayoutData layoutData, Edge edge)
    {
        boolean isTerminal = false;
        if(layoutData != null)
        {
            EdgeInfo ainfo = layoutData.getEdgeData(edge);
            if(ainfo != null && ainfo.getRoute() != null)
            {
                byte kind = ainfo.getRoute().getShape().getKind();
                if((kind == 1)||(kind == 2))
                {
                    isTerminal = true;
                }
            }
        }
        return isTerminal;
    }

    /**
     * Returns the route weight, or 0 when layout data, edge data or route is missing.
     */
    private static double weightOf(LayoutData layoutData, Edge edge)
    {
        double weight = 0;
        if(layoutData != null)
        {
            EdgeInfo ainfo = layoutData.getEdgeData(edge);
            if(ainfo != null && ainfo.getRoute() != null)
            {
                weight = ainfo.getRoute().getWeight();
            }
        }
        return weight;
    }

    /**
     * Returns the next edge of the given edge's route below node. It returns null once the route
     * reaches the edge's own target or when node is no downward-pass strand node. The route stored
     * in the strand for that edge wins; otherwise the route follows the link to the next strand
     * with the same key.
     */
    private Edge peerEdgeBelow(Node node,Edge edge) {
        if(node == edge.target())
            return null;
		Strand targetStrand = (Strand) lowerIndex.get(node);
		if(targetStrand == null)
			return null;
		Edge mine = (Edge) targetStrand.routes.get(edge);
        if(mine == null)
        {
            // continue along the link to the next strand
            mine = targetStrand.belowEdge;
        }
		return mine;
	}

	/**
	 * Mirror of peerEdgeBelow for incoming strands, stepping upward. It also returns null when the
	 * next edge starts at a downward-pass strand node, since the downward walk in emitSegments
	 * collects that part of the route.
	 */
	private Edge peerEdgeAbove(Node node,Edge edge) {
        if(node == edge.source()) {
            return null;
        }
        Strand upperStrand = (Strand) upperIndex.get(node);
		if(upperStrand == null)
			return null;
		Edge mine = (Edge) upperStrand.routes.get(edge);
        if(mine == null)
		{
            mine = upperStrand.aboveEdge;
		}
        if(mine != null)
        {
            // stop where the route comes from a strand of the upper inserted layers
            if(lowerIndex.containsKey(mine.source()))
            {
                return null;
            }
        }
        return mine;
	}

	/**
	 * Must run after layoutPaths, while strand nodes and their edges still exist with coordinates.
	 * It rebuilds each strand edge's points from its route edges: walking down from the source for
	 * downward strands, then up from the target for incoming ones, appending to what the first
	 * walk left. Junction points of multi-edge strands are recorded in pairs and flattened. All
	 * strand nodes are removed at the end.
	 */
	public void emitSegments(LayoutGraph graph,
                             Layers portalLayers,
                             LayoutData layoutData,
							 HashSet pairs
        )
	{
        // fill in the segment details
        List points = new ArrayList(50);
        for (NodeCursor2 strandCell = upperNodes.firstCell(); strandCell != null; strandCell = strandCell.next()) {
            Strand strand = (Strand) strandCell.getInfo();
            for (NodeCursor2 edgeCell = strand.edges.firstCell(); edgeCell != null; edgeCell = edgeCell.next()) {
                Edge edge = (Edge) edgeCell.getInfo();
                // An edge no longer in the graph first has its bends cleared and its sequence
                // emptied; an edge still in the graph keeps its points, and more are appended.
                boolean hasPointSequence = graph.contains(edge);
                PointSequence seq;
                if (!hasPointSequence) {
                    graph.clearBends(edge);
                    seq = graph.getEdgeLayout(edge);
                    seq.clear();
                } else {
                    seq = graph.getEdgeLayout(edge);
                }

                // The walk starts at the route edge from the edge's own source into the strand
                // node.
                Edge anchor = strand.node.edgeFrom(edge.source());
                points.clear();

                // walk thru the group of links to pick up the points
                while (anchor != null) {
                    PointSequence subseq = graph.getEdgeLayout(anchor);
                    Node source = anchor.source();
                    Node target = edge.source();
                    // When the route edge starts at the edge's own source, no port point is added;
                    // instead the route edge's last bend is removed from seq.
                    if (source == target) {
                        seq.removePoint(subseq.last());
                    } else {
                        Point startPoint = graph.getSourcePointAbs(anchor);
                        points.add(startPoint);
                        // Junction points are recorded only for strands that bundle more than one
                        // edge.
                        if (strand.edges.size() > 1) {
                            pairs.add(new PairKey(edge,startPoint,null));
                        }
                    }
                    for (int q = 0; q < subseq.size(); q++) {
                        points.add(subseq.getPoint(q));
                    }
                    if (anchor.target() == edge.target()) {
                        // the edge keeps its own end point: a port of the route is no bend of the edge
                    } else {
                        Point lastPoint = graph.getTargetPointAbs(anchor);
                        points.add(lastPoint);
                        if (strand.edges.size() > 1) {
                            pairs.add(new PairKey(edge,lastPoint,null));
                        }
                    }
                    // next in strand
                    anchor = peerEdgeBelow(anchor.target(),edge);
                }
                // Example: starting at (10,50), a recorded point (30,40) becomes (30,50) and is
                // recorded as well, so later lookups match it. Any point equal to the previous one
                // is dropped.
                Point current = graph.getSourcePointAbs(edge);
                // scan the points and flatten paired points that lie above
                // the previous point to its height
                for (int q = 0; q < points.size(); q++) {
                    Point p = (Point) points.get(q);
                    boolean matched = pairs.contains(new PairKey(edge,p,null));
                    if (matched && (p.y < current.y)) {
                        p = new Point(p.x,current.y);
                        pairs.add(new PairKey(edge,p,null));
                    }
                    if (!current.equals(p))
                        seq.addPoint(p.x,p.y);
                    current = p;
                }
            }
        }
        for (NodeCursor2 strandCell = lowerNodes.firstCell(); strandCell != null; strandCell = strandCell.next()) {
            Strand strand = (Strand) strandCell.getInfo();
            for (NodeCursor2 edgeCell = strand.edges.firstCell(); edgeCell != null; edgeCell = edgeCell.next()) {
                Edge edge = (Edge) edgeCell.getInfo();
                boolean hasPointSequence = graph.contains(edge);
                PointSequence seq;
                if (!hasPointSequence) {
                    graph.clearBends(edge);
                    seq = graph.getEdgeLayout(edge);
                    seq.clear();
                } else {
                    seq = graph.getEdgeLayout(edge);
                }
                // The upward walk starts at the edge from the strand node to the edge's own
                // target.
                Edge closure = strand.node.getEdgeTo(edge.target());
                points.clear();

                // walk thru the group of links to pick up the points
                while (closure != null) {
                    PointSequence subseq = graph.getEdgeLayout(closure);
                    Node source = closure.target();
                    Node target = edge.target();
                    if (source == target) {
                        // the edge keeps its own end point: a port of the route is no bend of the edge
                    } else {
                        Point startPoint = graph.getTargetPointAbs(closure);
                        points.add(startPoint);
                        if (strand.edges.size() > 1) {
                            pairs.add(new PairKey(edge,startPoint,null));
                        }
                    }
                    // Bends are added in reverse, so points runs from the target end upward.
                    for (int q = subseq.size() - 1; q >= 0; q--) {
                        points.add(subseq.getPoint(q));
                    }
                    if (closure.source() == edge.source()) {
                        // As in the downward walk, the source end adds no point; the route edge's
                        // last bend is removed from seq instead.
                        seq.removePoint(subseq.last());
                    } else {
                        Point lastPoint = graph.getSourcePointAbs(closure);
                        points.add(lastPoint);
                        if (strand.edges.size() > 1) {
                            pairs.add(new PairKey(edge,lastPoint,null));
                        }
                    }
                    // next in strand
                    closure = peerEdgeAbove(closure.source(),edge);
                }
                // Continues from the last point left by the downward walk, or from the source
                // point when seq is empty.
                Point current = null;
                if (seq.size() > 0) {
                    current = seq.getPoint(seq.size() - 1);
                } else {
                    current = graph.getSourcePointAbs(edge);
                }
                // scan the points in reverse and flatten paired points that lie
                // above the previous point to its height
                for (int q = points.size() - 1; q >= 0; q--) {
                    Point p = (Point) points.get(q);
                    boolean matched = pairs.contains(new PairKey(edge,p,null));
                    if (matched && (p.y < current.y)) {
                        p = new Point(p.x,current.y);
                        pairs.add(new PairKey(edge,p,null));
                    }
                    if (!current.equals(p))
                        seq.addPoint(p.x,p.y);
                    current = p;
                }
            }
        }
        // remove the strand nodes again
        for (NodeCursor2 strandCell = upperNodes.firstCell(); strandCell != null; strandCell = strandCell.next()) {
            Node strandNode = ((Strand) strandCell.getInfo()).node;
            // The contains check skips nodes that are already gone from the graph.
            if (graph.contains(strandNode)) {
                graph.removeNode(strandNode);
            }
        }
        for (NodeCursor2 strandCell = lowerNodes.firstCell(); strandCell != null; strandCell = strandCell.next()) {
            Node strandNode = ((Strand) strandCell.getInfo()).node;
            if (graph.contains(strandNode)) {
                graph.removeNode(strandNode);
            }
        }
    }

	/**
	 * True for a pair that isNearlyHorizontal accepts and whose first point has the larger y.
	 */
	private static boolean isAbove(final Point cx, final Point cy)
	{
		return isNearlyHorizontal(cx,cy)&&(cx.y > cy.y);
	}

	/**
	 * True for a pair that isNearlyHorizontal accepts and whose first point has the smaller y.
	 */
	private static boolean isBelow(final Point cx, final Point cy)
	{
		return isNearlyHorizontal(cx,cy)&&(cx.y < cy.y);
	}

	/**
	 * Example: (0,0) and (0.05,100) give 0.05 < 100 and 0.0005 < 0.001, so true. Equal points or a
	 * pure x difference fail the first test, and the && then keeps the division from running with
	 * a zero divisor.
	 */
	private static boolean isNearlyHorizontal(final Point cx,final Point cy) {
		double xSep = Math.abs(cx.getX() - cy.getX());
		double ySep = Math.abs(cx.getY() - cy.getY());
		return (xSep < ySep)&&((xSep / ySep) < tolerance);
	}

    /**
     * Same test with the axes swapped: (0,0) and (100,0.05) pass, while equal points fail before
     * any division.
     */
    private static boolean isNearlyVertical(final Point cx,final Point cy) {
		double xSep = Math.abs(cx.getX() - cy.getX());
		double ySep = Math.abs(cx.getY() - cy.getY());
		return (xSep > ySep)&&((ySep / xSep) < tolerance);
	}

	/**
	 * Smooths every edge that passes the filter below; all other edges keep their points. Every
	 * edge needs edge data, and its end nodes need node data.
	 */
	public void smoothAll(LayoutGraph graph,LayoutData layoutData,HashSet points,GridSupport grid) {
	   EdgeCursor etr = graph.edges();
       for(;etr.hasNext();) {
           Edge edge = etr.current();
		   EdgeInfo info = layoutData.getEdgeData(edge);
		   // only edges between different layers that end at a strand and have a terminal route
		   if(!edge.isSelfLoop()
		           && !sharesLevel(edge,layoutData)
		           && ((info.getLeadingNode() != null)||(info.getTrailingNode() != null))
		           && isTerminalKind(layoutData,edge)) {
			   smoothSegment(edge,graph,layoutData,points,grid);
		   }
		   // Advanced after the body, so the current edge is read before moving on.
		   etr.next();
		}
	}

	private static boolean sharesLevel(Edge edge,LayoutData layoutData)
	{
		// Compares the layer numbers of the two end nodes.
		return layoutData.getNodeData(edge.source()).getLayer() == layoutData.getNodeData(edge.target()).getLayer();
	}

    /**
     * Skips p when it equals the last point, so a run of equal points is written once.
     */
    private static void appendPoint(PointList list,Point p) {
        if((list.isEmpty())||(!list.last().equals(p)))
        {
            list.add(p);
        }
    }

    /**
     * Compares coordinates exactly; when last returns null, the point is always added.
     */
    private static void appendCoords(PointList list,double x,double y) {
        Point last = (Point) list.last();
        if((last==null)||(last.x!=x)||(last.y!=y))
            list.add(new Point(x,y));
    }

	/**
	 * Same test as isTerminalKind: true only for route shape kinds 1 and 2.
	 */
	private static boolean isFlagged(Edge edge,LayoutData layoutData) {
        boolean isFlagged = false;
        if(layoutData != null) {
            EdgeInfo ainfo = layoutData.getEdgeData(edge);
            if(ainfo != null && ainfo.getRoute() != null) {
                byte kind = ainfo.getRoute().getShape().getKind();
                if((kind == 1)||(kind == 2)) {
                    isFlagged = true;
                }
            }
        }
        return isFlagged;
	}

	// replaces the steps of the edge path by smoother transitions
	private static void smoothSegment(Edge edge,LayoutGraph graph,LayoutData layoutData,HashSet points,GridSupport grid) {
		// The window a, c, d, e needs at least four points, so shorter paths stay unchanged.
		PointList pointList = graph.getPointList(edge);
		if(pointList.size() < 4)
			return;
		Point[] pathPoints = (Point[]) pointList.toArray(new Point[pointList.size()]);
		boolean isFlagged = isFlagged(edge,layoutData);
		// Example: route weight 10 gives about 7.07 before grid.ceilToGrid rounds it up; each
		// rounded corner is cut back by this length.
		double weight = grid.ceilToGrid(weightOf(layoutData,edge)/sqrtTwo); // diagonal length
		PointList newPointList = new PointList();
		Point a = pathPoints[0];
		Point b = null;
		Point c, d, e;
		// When set, the next iteration reuses the saved point b as c instead of pathPoints[i], so
		// intermediate points of a run are dropped.
		boolean adjusting = false;
		// starting at the second point, look at the adjacent segments for a step up or down
		for(int i = 1; i + 2 < pathPoints.length; i++) {
			// a is the last point written or carried over, c the corner under consideration, and d
			// and e the next two points. Each branch either writes a and moves it to c, or
			// replaces c and d by cut corner points.
			c = (adjusting) ? b : pathPoints[i];
			d = pathPoints[i + 1];
			e = pathPoints[i + 2];
			adjusting = false;

			// If y grows across both segments, a is written and c becomes the new a. If y grows
			// then shrinks, a is written but kept. Otherwise nothing is written.
			if(isNearlyHorizontal(a,c) && isNearlyHorizontal(c,d)) {
				if((isBelow(a,c))&&(isBelow(c,d))) {
					appendPoint(newPointList,a);
					a = c;
				} else if((isBelow(a,c))&&(isAbove(c,d))) {
					appendPoint(newPointList,a);
				}
			} else if((isNearlyVertical(c,d))&&(isNearlyVertical(d,e))) {
				// keep the first point of a run of vertical steps
				adjusting = true;
				b = c;
			} else if((isFlagged||(points.contains(new PairKey(edge,c,null)))||(points.contains(new PairKey(edge,d,null))))
					&& (isBelow(a,c)) && (isNearlyVertical(c,d))) {
				Point f = (i + 3 < pathPoints.length) ? pathPoints[i + 3] : null;

				// A short detour up and back down after d is skipped by using f as e.
				if((isAbove(d,e))&&(f != null)&&(isBelow(e,f)))
				{
					e = f;
					i++;
				}
				// Only a step that continues to larger y after d is rounded; otherwise c is kept
				// as a plain corner and d is skipped.
				if(isBelow(d,e))
				{
					double travel = Math.abs(c.x - d.x);
					double altitude = Math.abs(a.y - c.y);
					// Example with weight 8, a=(0,0), c=(0,100), d=(50,100): travel 50 exceeds 24
					// and altitude 100 exceeds 8, so the output is (0,92), (8,100), (42,100), and
					// then a=(50,108).
					if(travel > 3*weight && (altitude > weight))
					{
						appendPoint(newPointList,a);
						appendCoords(newPointList,c.x,c.y - weight);
						if(c.x < d.x)
						{
							appendCoords(newPointList,c.x + weight,c.y);
							appendCoords(newPointList,d.x - weight,d.y);
						}
						else
						{
							appendCoords(newPointList,c.x - weight,c.y);
							appendCoords(newPointList,d.x + weight,d.y);
						}
						a = new Point(d.x, d.y + weight);
						appendPoint(newPointList,a);
					}
					else
					{
						// Short runs use half the travel as the cut. Example: c=(0,100),
						// d=(10,100), a=(0,0) give 5, which is not above the altitude 100. Only
						// (0,95) is written and a becomes (10,105), so the run turns into one
						// diagonal.
						double midWidth = travel/2;
						appendPoint(newPointList,a);
						altitude = Math.abs(a.y - c.y);
						// If half the travel exceeds the rise from a, the cut is 80 percent of the
						// rise, so the first cut point stays between a and c.
						if(midWidth > altitude) {
							// compress
							midWidth = altitude*.8;
							appendCoords(newPointList,c.x,c.y - midWidth);
							if(c.x < d.x)
							{
								appendCoords(newPointList,c.x + midWidth,c.y);
								appendCoords(newPointList,d.x - midWidth,d.y);
							}
							else
							{
								appendCoords(newPointList,c.x - midWidth,c.y);
								appendCoords(newPointList,d.x + midWidth,d.y);
							}
							a = new Point(d.x,d.y + midWidth);
							appendPoint(newPointList,a);
						}
						else {
							appendCoords(newPointList,c.x,c.y - midWidth);
							a = new Point(d.x,d.y + midWidth);
						}
					}
					// d has been consumed by the corner, so it is skipped.
					i++;
				}
				else
				{
					appendPoint(newPointList,a);
					a = c;
					i++;
				}
			} else {
				appendPoint(newPointList,a);
				a = c;
			}
			// near the end of the path, flush the remaining points
			if(i + 3 >= pathPoints.length)
			{
				// Once i+3 reaches the length the loop test fails next, so this runs exactly once,
				// on the final iteration; appendPoint drops duplicates.
				appendPoint(newPointList,a);
				appendPoint(newPointList,pathPoints[i + 1]);
				if(i + 2 < pathPoints.length)
					appendPoint(newPointList,pathPoints[i + 2]);
			}
		}
		// The rebuilt list replaces the edge's points.
		graph.setPoints(edge, newPointList);

	}

    /**
     * Drops the strand lists and indexes; emitSegments, peerEdgeBelow and peerEdgeAbove need
     * layoutPaths to fill them again.
     */
    public void reset(LayoutGraph layoutGraph) {
    	lowerIndex = null;
		upperIndex = null;
		upperNodes = null;
		lowerNodes = null;
	}

}
