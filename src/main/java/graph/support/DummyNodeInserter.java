/*
 * Wraps another placer and, for the length of that placer's run, gives each node with an even
 * number (two or more) of neighbours in an adjacent row an extra zero-sized neighbour between its
 * two middle ones. applyLayout runs insertDummyNodes, the wrapped placer and removeDummyNodes in
 * that order. These steps share nodeInfo, which maps each node to its cell in its row list, and
 * chains, which records every dummy with the row it went into. Both are created fresh for each run
 * and dropped afterwards, so removeDummyNodes only works between the other two steps.
 */
package graph.support;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor2;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.ChainEntry;
import app.util.Comparisons;

public class DummyNodeInserter implements LayoutPlacer
{
    protected LayoutPlacer delegate;
    /**
     * Set by setLayerMap and cleared at the end of each applyLayout, so it has to be set again
     * before the next run.
     */
    protected NodeBoolMap layerMap;
    
    /**
     * Each dummy paired with the row list it was inserted into; filled by insertDummyNodes and
     * walked by removeDummyNodes.
     */
    private NodeList chains;
    /**
     * Maps every node, dummies included, to its cell in its row list, so cursors can be reached
     * from nodes and cells can be removed later.
     */
    private NodeBoolMap nodeInfo;
    private NodeBoolMap layerIds;
    
    public DummyNodeInserter(final LayoutPlacer delegate) {
        super();
        this.delegate = delegate;
    }
    
    public void applyLayout(final LayoutGraph graph, final NodeList[] rows, final DataMap layerID) {
        // The layer map must be a NodeBoolMap because each dummy's layer is written into it with
        // setInt.
        if (!(layerID instanceof NodeBoolMap)) {
            throw new IllegalStateException("Expected NodeMap layerID!");
        }
        this.layerIds = (NodeBoolMap)layerID;
        this.nodeInfo = graph.createNodeMap();
        this.chains = new NodeList();
        this.insertDummyNodes(graph, rows, this.layerIds);
        this.delegate.applyLayout(graph, rows, this.layerIds);
        this.removeDummyNodes(graph, rows, this.layerIds);
        if (this.layerIds != layerID) {
            throw new IllegalStateException("Expected NodeMap layerID!");
        }
        // The node map is disposed only after removeDummyNodes, which still needs it to find the
        // dummies' cells.
        graph.disposeNodeMap(this.nodeInfo);
        this.nodeInfo = null;
        this.chains = null;
        this.layerMap = null;
    }
    
    public void setLayerMap(final NodeBoolMap layerId) {
        this.layerMap = layerId;
        this.delegate.setLayerMap(layerId);
    }
    
    /**
     * A negative value throws before forwarding; the other three distance setters check the same
     * way.
     */
    public void setMinimumDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalStateException ex) {
            throw ex;
        }
        this.delegate.setMinimumDistance(dist);
    }
    
    public void setMinimumLayerDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalStateException ex) {
            throw ex;
        }
        this.delegate.setMinimumLayerDistance(dist);
    }
    
    public void setMinimumNodeDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalStateException ex) {
            throw ex;
        }
        this.delegate.setMinimumNodeDistance(dist);
    }
    
    public void setMinimumEdgeDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalStateException ex) {
            throw ex;
        }
        this.delegate.setMinimumEdgeDistance(dist);
    }
    
    // For nodes with an even, larger than one degree, a zero-sized dummy node is inserted
    // in the neighbouring row between the two middle neighbours.
    protected void insertDummyNodes(final LayoutGraph graph, final NodeList[] rows, final NodeBoolMap layerID) {
        // First pass: records each node's cell and its position within its row. rowIndex is
        // indexed by node.index() and sized before any dummy exists.
        int i = 0;
        // Scratch array for one node's edges, sized to the whole edge count so that any node's
        // degree fits.
        final Edge[] segEdges = new Edge[graph.edgeCount()];
        final int[] rowIndex = new int[graph.nodeCount()];
        while (i < rows.length) {
            int j = 0;
            for (NodeCursor2 nc = rows[i].firstCell(); nc != null; nc = nc.next()) {
                this.nodeInfo.set(nc.getInfo(), nc);
                rowIndex[((Node)nc.getInfo()).index()] = j;
                ++j;
            }
            ++i;
        }
        // Both comparators order edges by the row positions just recorded: lowerComp sorts a
        // node's out-edges, upperComp its in-edges.
        final NodePositionComparator upperComp = new NodePositionComparator(this, rowIndex);
        final EdgePositionComparator lowerComp = new EdgePositionComparator(rowIndex, false);
        i = 0;
        // Downward pass: each node in row i with an even out-degree of two or more gets a dummy in
        // row i + 1. The last row has no row below, so it is skipped.
        while (i < rows.length - 1) {
            final NodeList rn = rows[i + 1];
            NodeCursor2 rc = rows[i].firstCell();
            while (rc != null) {
                final Node node = (Node)rc.getInfo();
                if (node.outDegree() > 1 && node.outDegree() % 2 == 0) {
                    int j = 0;
                    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge(), ++j) {
                        segEdges[j] = e;
                    }
                    Comparisons.sort(segEdges, 0, j, lowerComp);
                    // With 2k sorted edges, the edges at k - 1 and k are the middle pair. For
                    // out-degree 4 these are segEdges[1] and segEdges[2], and the one at index 1
                    // is kept as mid.
                    final int half = node.outDegree() / 2;
                    final Edge mid = segEdges[half - 1];
                    NodeCursor2 left = (NodeCursor2)this.nodeInfo.get(segEdges[half - 1].target());
                    NodeCursor2 right = (NodeCursor2)this.nodeInfo.get(segEdges[half].target());
                    // If both middle edges end at the same node, no dummy is added.
                    if (left != right) {
                        boolean moveMore = true;
                        // The two cursors step toward each other in turn, left first, until they
                        // meet. Example: neighbours at positions 2 and 6 move left to 3, right to
                        // 5, left to 4 and right to 4, and stop at 4.
                        while (left != right) {
                            if (moveMore) {
                                left = left.next();
                            }
                            else {
                                right = right.pred();
                            }
                            moveMore = !moveMore;
                        }
                        // The dummy is recorded for removal, inserted into the row at the meeting
                        // cell, given layer i + 1, linked by an edge from node and given zero size
                        // so it takes no room.
                        final Node newNode = graph.createNode();
                        this.chains.add(ChainEntry.of(newNode, rn));
                        this.nodeInfo.set(newNode, rn.insertAt(newNode, left));
                        layerID.setInt(newNode, i + 1);
                        graph.createEdge(node, mid, newNode, null, 0, 0);
                        graph.setSize(newNode, 0.0, 0.0);
                    }
                }
                rc = rc.next();
            }
            ++i;
        }
        // Upward pass, the mirror case: each node in row i with an even in-degree of two or more
        // gets a dummy in row i - 1, with the edge running from the dummy to the node. Dummies
        // have a single edge, so neither pass ever adds a dummy for a dummy.
        for (i = rows.length - 1; i > 0; --i) {
            final NodeList rn = rows[i - 1];
            NodeCursor2 rc = rows[i].firstCell();
            while (rc != null) {
                final Node node = (Node)rc.getInfo();
                if (node.inDegree() > 1 && node.inDegree() % 2 == 0) {
                    int j = 0;
                    for (Edge e = node.firstInEdge(); e != null; e = e.nextInEdge(), ++j) {
                        segEdges[j] = e;
                    }
                    Comparisons.sort(segEdges, 0, j, upperComp);
                    final int half = node.inDegree() / 2;
                    final Edge mid = segEdges[half - 1];
                    NodeCursor2 left = (NodeCursor2)this.nodeInfo.get(segEdges[half - 1].source());
                    NodeCursor2 right = (NodeCursor2)this.nodeInfo.get(segEdges[half].source());
                    if (left != right) {
                        boolean moveMore = true;
                        while (left != right) {
                            if (moveMore) {
                                left = left.next();
                            }
                            else {
                                right = right.pred();
                            }
                            moveMore = !moveMore;
                        }
                        final Node newNode = graph.createNode();
                        this.chains.add(ChainEntry.of(newNode, rn));
                        this.nodeInfo.set(newNode, rn.insertAt(newNode, left));
                        layerID.setInt(newNode, i - 1);
                        graph.createEdge(newNode, null, node, mid, 0, 0);
                        graph.setSize(newNode, 0.0, 0.0);
                    }
                }
                rc = rc.next();
            }
        }
    }
    
    /**
     * Each dummy's cell is taken from nodeInfo and removed from the row it was recorded with, and
     * then the dummy is removed from the graph, so the rows hold the same nodes as before
     * insertion.
     */
    protected void removeDummyNodes(final LayoutGraph graph, final NodeList[] rows, final NodeBoolMap layerID) {
        NodeCursor2 chainC = this.chains.firstCell();
        while (chainC != null) {
            final ChainEntry chain = (ChainEntry)chainC.getInfo();
            final Node dummy = (Node)chain.dummy;
            final NodeList row = (NodeList)chain.chain;
            row.removeCell((NodeCursor2)this.nodeInfo.get(dummy));
            graph.removeNode(dummy);
            chainC = chainC.next();
        }
    }
    
    public LayoutPlacer getDelegate() {
        return this.delegate;
    }
    
    public void setDelegate(final LayoutPlacer delegate) {
        this.delegate = delegate;
    }
}
