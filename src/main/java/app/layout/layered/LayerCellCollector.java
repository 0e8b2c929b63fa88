/*
 * Runs as a GraphWalker. For each visited node with layer index L of 1 or more, when
 * CellLayering.shouldMove allows it, the node's cell is moved from the list layers[L] to the end
 * of layers[L - 1]. The cells, layer indices and layer lists are shared arrays indexed by node
 * index, and they are changed in place.
 */
package app.layout.layered;

import app.algo.GraphWalker;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.graph.PointList;

class LayerCellCollector extends GraphWalker {
    private final NodeCursor2[] cells;
    private final int[] layerIndex;
    private final PointList[] layers;
    private final CellLayering outer;

    LayerCellCollector(CellLayering outer, NodeCursor2[] cells, int[] layerIndex, PointList[] layers) {
        this.outer = outer;
        this.cells = cells;
        this.layerIndex = layerIndex;
        this.layers = layers;
    }

    protected void visit(Node node, int depth) {
        NodeCursor2 cursor = this.cells[node.index()];
        // Index 3 gives slot 2, so the cell is taken from layers[3]; index 0 or a negative index
        // gives a negative slot and the node is left alone.
        int layerSlot = this.layerIndex[node.index()] - 1;
        if (layerSlot >= 0) {
            PointList cells = this.layers[layerSlot];
            if (CellLayering.shouldMove(this.outer, node)) {
                // move the cell from its own layer to the end of the previous layer
                this.layers[layerSlot + 1].removeCell(cursor);
                cells.addCell(cursor);
            }
        }

    }
}
