/*
 * Groups edges under one edge of a NodeRecord: addEdge appends each edge to a PointList that is
 * created lazily, and the returned cursor is later passed back to removeCursor. A separate byte
 * state can be set to one of the three constants.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.NodeCursor2;
import app.graph.PointList;

class NodeBucket extends ItemBase {
    private Edge edge;
    private PointList points;
    private byte state;
    static final byte STATE_NONE = 0;
    static final byte STATE_FIRST = 1;
    static final byte STATE_SECOND = 2;

     NodeBucket(Edge forNode, NodeRecord master) {
        super(null, master);
        edge = forNode;
    }

    public Edge getEdge() {
        return edge;
    }

    /**
     * Returns kind 17 whatever the state or contents are.
     */
    public byte getKind() {
        return (byte) 17;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte b) {
        state = b;
    }

    public NodeCursor2 getFirstCursor() {
        return points != null ? points.firstCell() : null;
    }

    public NodeCursor2 addEdge(Edge n) {
        // The list is created only on the first append, so an unused bucket holds no list.
        if(points == null) points  = new PointList();
        return points.append(n);
    }

    public void removeCursor(NodeCursor2 pointer) {
        if(points != null) {
            points.remove(pointer);
            // Dropping the emptied list makes points null exactly when the bucket is empty. As a
            // result, size returns 0, getFirstCursor returns null, and getPointList returns null.
            if(points.isEmpty()) points = null;
        }
    }

    public int size() {
        return points != null ? points.size() : 0;
    }

    public PointList getPointList() {
        return points;
    }
}
