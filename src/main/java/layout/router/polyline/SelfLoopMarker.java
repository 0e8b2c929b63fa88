/*
 * Tags a margin-area obstacle with its node; the static getNode reads the node back from a marker.
 */
package layout.router.polyline;

import app.graph.Node;

/**
 * Marks an obstacle box as the margin area of a node.
 */
class SelfLoopMarker {
    private final Node node;

    SelfLoopMarker(Node node, Object tag) {
        this.node = node;
    }

    /** Returns the node of the margin area. */
    static Node getNode(SelfLoopMarker marker) {
        return marker.node;
    }
}
