package app.routing;

import app.graph.Edge;
import app.graph.NodeCursor2;
import app.graph.PointList;
import app.layout.NodeLayout;
import app.layout.layered.Crossing;
import app.layout.layered.NodeRecord;
import app.geom.BorderProfile;
import app.layout.layered.ParentItem;

/**
 * Stores the edges of a single node and the port coordinates relative to
 * the node's border.
 */
class NodePorts extends AbstractPortRecord implements PortListener {

    /**
     * List of the edges that are connected to the node.
     */
    PointList edges;
    /**
     * Array containing the port coordinates relative to the nodes border.
     */
    BorderProfile[] points;
    /**
     * Never null after construction, because the constructor replaces a null argument with
     * Crossing.NONE.
     */
    final Crossing style;

    /**
     * Creates a new instance of <code>NodePorts</code>.
     *
     * @param context a reference to the underlying layout context.
     * @param node    the record of the node.
     * @param layer   the crossing style, or null for {@link Crossing#NONE}.
     */
    NodePorts(ParentItem context, NodeRecord node, Crossing layer) {
        super(context, node);
        // This lets getLayerInfo always return a usable style, so callers need no null check.
        if (layer == null) layer = Crossing.NONE;
        style = layer;
    }

    public Crossing getLayerInfo() {
        return style;
    }

    /**
     * Returns the kind of this record, which is always 0.
     *
     * @return the kind of this record.
     */
    public byte getKind() {
        return 0;
    }

    /**
     * Returns the first cell of the edge list, or null if no edge has been
     * added yet.
     *
     * @return the first cell of the edge list or null.
     */
    public NodeCursor2 getEdgeSet() {
        // The edge list is only created by the first newEdge call, so a node with no edges yields
        // null here.
        return (this.edges != null) ? this.edges.firstCell() : null;
    }

    /**
     * Appends the given edge to the list of edges that connect to the
     * associated node, creating the list if needed.
     *
     * @param edge the edge to append.
     * @return the cell that holds the edge in the list.
     */
    public NodeCursor2 newEdge(Edge edge) {
        // The list is created lazily, so nodes without edges never allocate one.
        if (edges == null) {
            edges = new PointList();
        }
        return edges.append(edge);
    }

    /**
     * Removes the given cell from the list of edges.
     *
     * @param edge the cell to remove.
     */
    public void attachEdge(NodeCursor2 edge) {
        // Requires that newEdge has run at least once, because the list is null before that.
        edges.removeCell(edge);
    }

    /**
     * Returns the number of edges that connect to the associated node.
     *
     * @return the number of edges, or 0 if none has been added.
     */
    public int getPortCount() {
        return (this.edges != null) ? this.edges.size() : 0;
    }

    /**
     * Returns the port coordinate for the given port, creating it from the
     * width and height of the node layout on first access. Valid ports are
     * 0 to 3.
     *
     * @param port     the port, from 0 to 3.
     * @param location the layout of the associated node.
     * @return the port coordinate.
     */
    public BorderProfile setRouteAt(int port, NodeLayout location) {
        // There is one slot per port, so a port outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        if (points == null) {
            points = new BorderProfile[4];
        }
        // A coordinate is built once and then cached, so later calls return it whatever layout is
        // passed.
        if (points[port] == null) {
            switch (port) {
                case 0: {
                    // Ports 0 and 2 take the width as second argument and ports 1 and 3 the
                    // height. The third argument is 0, width, height and 0 respectively.
                    points[port] = new BorderProfile(0, location.getWidth(), 0);
                    break;
                }
                case 1: {
                    points[port] = new BorderProfile(0, location.getHeight(), location.getWidth());
                    break;
                }
                case 2: {
                    points[port] = new BorderProfile(0, location.getWidth(), location.getHeight());
                    break;
                }
                case 3: {
                    points[port] = new BorderProfile(0, location.getHeight(), 0);
                    break;
                }
            }
        }
        return points[port];
    }

    /**
     * Returns the port coordinate stored for the given port, or null if no
     * coordinate has been created so far.
     *
     * @param port the port, from 0 to 3.
     * @return the port coordinate or null.
     */
    public BorderProfile getRouteAt(int port) {
        // Unlike setRouteAt, this never creates a coordinate. It still requires a port from 0 to 3
        // once the array exists.
        return (points == null) ? null : points[port];
    }
}
