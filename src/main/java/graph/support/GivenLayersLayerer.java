/*
 * Assigns layers from integer IDs that the caller supplies under LAYER_ID_KEY. Gaps between IDs
 * are squeezed out, so the layers used are numbered consecutively. layerOf then adds the edges
 * returned by LayoutTools.route to reversedEdges. apply runs this class through a StageAdapter.
 */
package graph.support;

import app.graph.DataMap;
import app.graph.EdgeList;
import app.graph.DataHolder;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;
import app.layout.layered.LayoutStage;
import app.layout.layered.core.StageAdapter;
import app.util.Comparisons;
import app.layout.layered.Layers;
import app.layout.layered.LayoutData;

public class GivenLayersLayerer implements LayerOrdering, LayoutStage {

    public static final Object LAYER_ID_KEY = "y.layout.hierarchic.GivenLayersLayerer.LAYER_ID_KEY";

    /**
     * For sorted IDs 3,3,5,9: coord starts at 3, both 3s get 0; 5 is 2 past 3 so coord becomes 4
     * and it gets 1; 9 is 4 past 5 so coord becomes 7 and it gets 2; the return is 9-7+1 = 3
     * layers.
     */
    public int assignLayerCoordinates(final DataHolder g, final DataMap layerIDs,
                                      final NodeBoolMap layerCoords) {
        if (g.isEmpty()) {
            return 0;
        }
        // The empty check above guarantees that nodes[0] exists for the starting ID.
        Node[] nodes = g.getNodeArray();
        Comparisons.sort(nodes, Comparisons.comparator(layerIDs));
        int max = layerIDs.getInt(nodes[0]);
        int currentLayer = max;
        int coord = max;
        for (int i = 0; i < nodes.length; ++i) {
            int layerID = layerIDs.getInt(nodes[i]);
            // Equal IDs stay in one layer, and consecutive IDs need no shift.
            if (layerID - currentLayer > 1) {
                coord += layerID - currentLayer - 1;
            }
            layerCoords.setInt(nodes[i], layerID - coord);
            currentLayer = layerID;
        }
        return currentLayer - coord + 1;
    }

    public int layerOf(LayoutGraph g, NodeBoolMap layerCoords, EdgeList reversedEdges) {
        if (g.isEmpty()) {
            return 0;
        }
        DataMap layerIDs = g.getDataMap(LAYER_ID_KEY);
        // Running without LAYER_ID_KEY data is rejected instead of being given default layers.
        if (layerIDs == null) {
            throw new IllegalArgumentException("Given graph does not yield LAYER_ID_KEY DataProvider");
        }
        // The layer count is returned unchanged after routing.
        final int ret = assignLayerCoordinates(g, layerIDs, layerCoords);
        // route all edges
        reversedEdges.addAll(app.layout.layered.LayoutTools.route(g, layerCoords));
        return ret;
    }

    public void apply(final LayoutGraph graph, Layers layerIndex,
                         LayoutData edgeIndex) {
        new StageAdapter(this).
                apply(graph, layerIndex, edgeIndex);
    }
}
