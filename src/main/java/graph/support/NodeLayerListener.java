/*
 * Used as a GraphWalker callback that appends each visited node to the LayerSorter's layer list
 * chosen by the sorter's layer map, so the walk order sets the order inside each layer.
 */
package graph.support;

import app.algo.GraphWalker;
import app.graph.Node;

class NodeLayerListener extends
        GraphWalker {
    NodeLayerListener(LayerSorter this$0) {
        super();
        this.this$0 = this$0;
    }

    protected void visit(Node n, int i) {
        final int layerID = LayerSorter.getLayerMap(this$0).getInt(n);
        // insert node in layer[layerID]
        this$0.layers[layerID].add(n);
    }

    private final LayerSorter this$0;
}
