/*
 * Declares callbacks named for layering, sequencing and placement phases. edgeConverted and
 * edgeRestored each report one edge with its EdgeInfo, LayoutHelper, source node and LayeredGraph.
 * The remaining hooks receive the layers and layout data, and all except prepare also receive the
 * LayeredGraph.
 */
package app.layout.layered;

import app.layout.LayoutGraph;
import app.graph.Edge;
import app.graph.Node;

interface PhaseListener {
    /**
     * prepare is the only hook that receives neither a LayeredGraph nor an edge.
     */
    void prepare(LayoutGraph layoutGraph, Layers layers, LayoutData layoutData);

    void edgeConverted(LayoutGraph layoutGraph, LayoutHelper helper, EdgeInfo convertInfo, LayeredGraph layeredGraph, Node sourceNode, Edge edge);

    void edgeRestored(LayoutGraph layoutGraph, LayoutHelper helper, EdgeInfo convertInfo, LayeredGraph layeredGraph, Node sourceNode, Edge edge);

    void afterLayering(LayoutGraph layoutGraph, Layers layers, LayoutData layoutData, LayeredGraph layeredGraph);

    void beforeSequencing(LayoutGraph layoutGraph, Layers layers, LayoutData layoutData, LayeredGraph layeredGraph);

    void afterSequencing(LayoutGraph layoutGraph, Layers layers, LayoutData layoutData, LayeredGraph layeredGraph);

    void beforePlacement(LayoutGraph layoutGraph, Layers layers, LayoutData layoutData, LayeredGraph layeredGraph);

    void afterPlacement(LayoutGraph layoutGraph, Layers layers, LayoutData layoutData, LayeredGraph layeredGraph);

    void finish(LayoutGraph layoutGraph, Layers layers, LayoutData layoutData, LayeredGraph layeredGraph);
}
