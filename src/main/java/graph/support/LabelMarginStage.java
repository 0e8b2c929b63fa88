/*
 * Replaces the left and right spacing providers that the wrapped placer sees while it runs.
 * applyLayout builds two Range objects, each given this stage, the previously registered provider
 * and a side flag, and installs them under the left and right spacing keys. It puts the earlier
 * providers back afterwards. The graph field is set only for the length of that call, and
 * computeMargin reads it, so margins can be computed only while applyLayout is running.
 */
package graph.support;

import app.geom.Bounds;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.Layoutable;
import app.layout.LayoutGraph;
import app.layout.NodeLayout;

public class LabelMarginStage implements LayoutPlacer
{
    /**
     * Non-null only inside applyLayout; computeMargin depends on it.
     */
    private LayoutGraph graph;
    private LayoutPlacer delegate;
    
    public LabelMarginStage(final LayoutPlacer delegate) {
        super();
        this.delegate = delegate;
    }
    
    public void applyLayout(final LayoutGraph graph, final NodeList[] rows, final DataMap layerID) {
        // The previous providers are read first so that the Range objects can be given them and
        // they can be registered again afterwards.
        final DataMap oldDPKeyLeft = graph.getDataMap(LayoutPlacer.LEFT_SPACING_DPKEY);
        final Range leftp = new Range(this, oldDPKeyLeft, true);
        final DataMap oldDPKeyRight = graph.getDataMap(LayoutPlacer.RIGHT_SPACING_DPKEY);
        final Range rightp = new Range(this, oldDPKeyRight, false);
        this.graph = graph;
        graph.addDataProvider(LayoutPlacer.LEFT_SPACING_DPKEY, leftp);
        graph.addDataProvider(LayoutPlacer.RIGHT_SPACING_DPKEY, rightp);
        try {
            this.delegate.applyLayout(graph, rows, layerID);
        }
        finally {
            this.graph = null;
            graph.addDataProvider(LayoutPlacer.LEFT_SPACING_DPKEY, oldDPKeyLeft);
            graph.addDataProvider(LayoutPlacer.RIGHT_SPACING_DPKEY, oldDPKeyRight);
        }
    }
    
    // How far the node's labels reach beyond the left or the right border of the node.
    protected double computeMargin(final Node node, final boolean left) {
        final NodeLayout nl = this.graph.getNodeLayout(node);
        // The bounds come from the objects that getNodePorts returns, each read through
        // getLabelModel; if there are none, the margin is 0.
        final Layoutable[] labels = this.graph.getNodePorts(node);
        try {
            if (labels == null || labels.length <= 0) {
                return 0.0;
            }
        }
        catch (IllegalArgumentException err) {
            throw err;
        }
        // rz starts at 0, so bounds lying inside the node give 0 and never a negative margin.
        // Example: node x 100 and width 50 with bounds x 90 and width 80 give a left margin of 10
        // and a right margin of 170 - 150 = 20.
        double rz = 0.0;
        int li = 0;
        while (li < labels.length) {
            final Bounds lb = labels[li].getLabelModel();
            if (left) {
                rz = Math.max(rz, nl.getX() - lb.getX());
            }
            else {
                rz = Math.max(rz, lb.getX() + lb.getWidth() - (nl.getX() + nl.getWidth()));
            }
            ++li;
        }
        return rz;
    }
    
    public void setLayerMap(final NodeBoolMap layerId) {
        this.delegate.setLayerMap(layerId);
    }
    
    public void setMinimumDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        this.delegate.setMinimumDistance(dist);
    }
    
    public void setMinimumLayerDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        this.delegate.setMinimumLayerDistance(dist);
    }
    
    public void setMinimumNodeDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        this.delegate.setMinimumNodeDistance(dist);
    }
    
    public void setMinimumEdgeDistance(final double dist) {
        try {
            if (dist < 0.0) {
                throw new IllegalArgumentException("Minimum distance should be non-negative: " + dist);
            }
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        this.delegate.setMinimumEdgeDistance(dist);
    }
}
