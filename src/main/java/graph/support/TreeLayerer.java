/*
 * Assigns layers by sorting the nodes with NodeHeightComparator and sweeping them in that order.
 * Each node gets a horizontal span centred on its bounds, widened by scalingFactor and
 * nodeDistance and clamped between the minimum and maximum size. A node starts a new layer only
 * when its left end lies beyond the right end reached by the current layer; otherwise it joins
 * that layer and may extend it. After layering, the edges returned by LayoutTools.route are added
 * to reversedEdges, and apply runs the class through a StageAdapter.
 */
package graph.support;

import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;
import app.layout.layered.LayoutStage;
import app.layout.layered.core.StageAdapter;
import app.util.Comparisons;
import app.geom.Bounds;
import app.layout.layered.Layers;
import app.layout.layered.LayoutData;

public class TreeLayerer implements LayerOrdering, LayoutStage {

    /**
     * With these defaults a node's span is its own width, unclamped.
     */
    private double scalingFactor = 1.0d;
    private double minimumNodeSize = 0.0d;
    private double maximumNodeSize = Double.MAX_VALUE;
    private double nodeDistance = 0.0d;

    public double getScalingFactor() {
        return scalingFactor;
    }

    /**
     * The scaling factor must not be negative; 0 is allowed and shrinks spans to 2 * nodeDistance
     * before clamping.
     */
    public void setScalingFactor(double scalingFactor) {
        if (scalingFactor < 0) {
            throw new IllegalArgumentException(
                    "Scaling factor should be non-negative: " +
                            scalingFactor);
        }
        this.scalingFactor = scalingFactor;
    }

    public double getMaximumNodeSize() {
        return maximumNodeSize;
    }

    public void setMaximumNodeSize(double maximumNodeSize) {
        if (maximumNodeSize < 0.0d) {
            throw new IllegalArgumentException("Maximum node size must be non-negative: " + maximumNodeSize);
        }
        this.maximumNodeSize = maximumNodeSize;
    }

    public double getMinimumNodeSize() {
        return minimumNodeSize;
    }

    public void setMinimumNodeSize(double minimumNodeSize) {
        if (minimumNodeSize < 0.0d) {
            throw new IllegalArgumentException("Minimum node size must be non-negative: " + minimumNodeSize);
        }
        this.minimumNodeSize = minimumNodeSize;
    }

    /**
     * nodeDistance is not checked, so a negative value narrows every span.
     */
    public void setNodeDistance(double d) {
        nodeDistance = d;
    }

    public double getNodeDistance() {
        return nodeDistance;
    }

    public int layerOf(LayoutGraph graph, NodeBoolMap layerIds, EdgeList reversedEdges) {
        if (graph.isEmpty()) {
            return 0;
        }
        Node[] nodes = graph.getNodeArray();
        // sort the nodes
        Comparisons.sort(nodes, new NodeHeightComparator(this, graph));

        int currentLayer = 0;

        // right end of the current layer
        double right = rightCoordinate(graph, nodes[0]);
        // The first node opens layer 0 and sets the initial right end.
        layerIds.setInt(nodes[0], currentLayer);
        // for all other nodes check overlap
        for (int i = 1; i < nodes.length; i++) {
            Node node = nodes[i];
            double left = leftCoordinate(graph, node);
            double nright = rightCoordinate(graph, node);
            // With the current right end at 25, a node whose left end is 25 counts as overlapping
            // and stays, while a left end of 26 opens the next layer.
            if (left > right) {
                // create a new layer if node does not overlap existing layer
                currentLayer++;
                // reset right to node's right
                right = nright;
            } else if (nright > right) {
                // widen right coordinate of current layer if node extends further right
                right = nright;
            }
            // assign layer to node
            layerIds.setInt(node, currentLayer);
        }
        // route all edges
        reversedEdges.addAll(app.layout.layered.LayoutTools.route(graph, layerIds));
        // return the number of layers
        return currentLayer + 1;
    }

    protected double leftCoordinate(LayoutGraph graph, Node node) {
        Bounds rect = graph.nodeBounds(node);
        double width = rect.getWidth();
        // The minimum is applied last, so it wins if it exceeds the maximum; width 20, scaling 1
        // and distance 5 give 30, so the span runs from x-5.
        double scaledW = Math.max(minimumNodeSize, Math.min(maximumNodeSize, scalingFactor * width + 2 * nodeDistance));
        return rect.getX() + 0.5 * (width - scaledW);
    }

    protected double rightCoordinate(LayoutGraph graph, Node node) {
        Bounds rect = graph.nodeBounds(node);
        double width = rect.getWidth();
        double scaledW = Math.max(minimumNodeSize, Math.min(maximumNodeSize, scalingFactor * width + 2 * nodeDistance));
        // For the same node the right end is x+25, which is nodeDistance past the right edge on
        // each side when nothing is clamped.
        return rect.getX() + 0.5 * (width + scaledW);
    }

    public void apply(final LayoutGraph graph, Layers layerIndex,
                         LayoutData edgeIndex) {
        new StageAdapter(this).
                apply(graph, layerIndex, edgeIndex);
    }

}
