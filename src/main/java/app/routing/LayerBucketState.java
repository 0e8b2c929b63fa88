/*
 * Answers layout-data queries by looking the node or edge up in its map and casting the stored
 * value to the type the interface returns, so each map must hold values of that type.
 */
package app.routing;

import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.layered.EdgeInfo;
import app.layout.layered.IncrementalContext;
import app.layout.layered.LayoutData;

/**
 * The layout data of a {@link LayerList}: the node records and the edge data that two maps hold.
 */
final class LayerBucketState implements LayoutData {
    private final NodeBoolMap nodeData;
    private final CostMap edgeData;

    LayerBucketState(NodeBoolMap nodeData, CostMap edgeData) {
        this.nodeData = nodeData;
        this.edgeData = edgeData;
    }

    public IncrementalContext getNodeData(Node node) {
        return (IncrementalContext) nodeData.get(node);
    }

    public EdgeInfo getEdgeData(Edge edge) {
        return (EdgeInfo) edgeData.get(edge);
    }
}
