package app.routing;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.layout.layered.IncrementalContext;
import app.layout.layered.NodeRecord;
import app.layout.layered.LayerView;

/**
 * Per-node record that holds its path callback, index, style and edges.
 */
interface PortListener extends IncrementalContext {

    /**
     * PathState.addNode sets this together with setIndex when a node joins a path.
     */
    void setListener(LayerView listener);

    /**
     * This is the zero-based position in the path. PathState rewrites it whenever nodes are
     * reordered or removed.
     */
    void setIndex(int index);

    void addNode(Node newNode);

    void setStyle(NodeRecord style);

    NodeCursor2 newEdge(Edge edge);

    void attachEdge(NodeCursor2 c);

}
