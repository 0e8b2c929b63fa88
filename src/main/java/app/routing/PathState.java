/*
 * Keeps the ordered nodes of one path for its LayerList and keeps each node's PortListener record
 * in step with that order. Adding, reordering or removing nodes rewrites each record's index so it
 * matches the node's place in the list. The view's own index is read lazily: when the owning list
 * is dirty it is re-indexed first, and commit hands that index back to the list's update. Edges
 * are stored in a separate list.
 */
package app.routing;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.graph.NodeList;
import app.graph.PointList;
import app.layout.layered.LayerView;
import app.layout.attributes.LayerAttributes;

/**
 * {@link LayerView} implementation that keeps the ordered nodes of a path
 * for a {@link LayerList}.
 */
final class PathState implements LayerView {

    private final LayerList layers;
    byte kind;
    int index;
    NodeList nodes;
    EdgeList listeners;

    /**
     * kind is reported by getType, and index is this view's position, which reindex on the owning
     * list may change.
     */
    public PathState(LayerList layers, byte kind, int index) {
        this.layers = layers;
        this.nodes = new NodeList();
        this.listeners = new EdgeList();
        this.index = index;
        this.kind = kind;
    }

    /**
     * The node's record must be a PortListener. It gets this view as listener and the current size
     * as index, so appending to [a, b] gives the new node index 2.
     */
    public void addNode(Node newNode) {
        PortListener r = (PortListener) layers.owner.getNodeData(newNode);
        r.setListener(this);
        r.setIndex(nodes.size());
        nodes.add(newNode);
    }

    public LayerAttributes getAttributes() {
        return null;
    }

    public void setRoute(LayerAttributes aRoute) {
    }

    public byte getType() {
        return kind;
    }

    public NodeList getNodes() {
        return nodes;
    }

    /**
     * Reading the index first rebuilds stale positions through the owning list whenever it is
     * marked dirty.
     */
    public int getIndex() {
        if (layers.dirty) layers.reindex();
        return index;
    }

    public void setOrder(PointList newOrder) {
        // newOrder must have exactly as many nodes as the current list. Nodes are copied cell by
        // cell into the existing list and renumbered, so the order [c, a, b] gives c 0, a 1, b 2.
        if (newOrder.size() != nodes.size()) throw new IllegalArgumentException();
        NodeCursor2 newNC = newOrder.firstCell();
        NodeCursor2 currentNC = nodes.firstCell();
        int index = 0;
        while (newNC != null) {
            Node node = (Node) newNC.getInfo();
            currentNC.setInfo(node);
            ((PortListener) layers.owner.getNodeData(node)).setIndex(index++);
            newNC = newNC.next();
            currentNC = currentNC.next();
        }
    }

    /**
     * Each cell holding r is dropped, and the remaining nodes are renumbered consecutively, so
     * removing b from [a, b, c] leaves a at 0 and c at 1.
     */
    public void removeNode(Node r) {
        int index = 0;
        NodeCursor2 nc = nodes.firstCell();
        while (nc != null) {
            Node node = (Node) nc.getInfo();
            if (node == r) {
                nodes.removeCell(nc);
            } else {
                ((PortListener) layers.owner.getNodeData(node)).setIndex(index++);
            }
            nc = nc.next();
        }
    }

    public void commit() {
        // A negative index is rejected before the possibly refreshed index is passed to the owning
        // list.
        if (index < 0) throw new IllegalStateException();
        layers.update(getIndex());
    }

    public PointList getEdges() {
        return listeners;
    }

    public void addEdge(Edge listener) {
        listeners.add(listener);
    }
}
