/*
 * Aligns the nodes of each row on a common horizontal line after another placer has set their
 * coordinates. applyLayout runs the wrapped placer first. layoutRows then moves nodes vertically,
 * reading each node's alignment offset through getAlignmentOffset from the data map registered on
 * the graph under nodeAlignmentKey. Rows are handled in array order, and a running shift moves
 * every later row down by however much the earlier rows grew. The distance setters check their
 * argument and forward it to the wrapped placer.
 */
package graph.support;

import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.NodeLayout;

public class AlignmentStage implements LayoutPlacer {
    /**
     * Key under which the per-node alignment offsets must be registered on the graph; it is the
     * only key getAlignmentOffset looks up.
     */
    public static final Object nodeAlignmentKey;
    
    private LayoutPlacer delegate;
    
    /**
     * A null delegate is rejected here, so the forwarding methods can call it without checking.
     */
    public AlignmentStage(final LayoutPlacer delegate) {
        super();
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        this.delegate = delegate;
    }
    
    // Moves the nodes of each row so that their alignment points lie on one line.
    protected void layoutRows(final LayoutGraph graph, final NodeList[] rows) {
        // Total vertical growth of the rows handled so far: the first row is placed with 0, and
        // each later row with the sum for all rows above it.
        double off = 0.0;
        for (int m = 0; m < rows.length; ++m) {
            NodeCursor rc = rows[m].cursor();
            double dM = 0.0;
            double dP = 0.0;
            // dY and dH start at the extremes so that the first node sets the row's highest top
            // and lowest bottom as the delegate left them.
            double dY = Double.MAX_VALUE;
            double dH = -Double.MAX_VALUE;
            for (rc.toFirst(); rc.ok(); rc.next()) {
                final Node node = rc.node();
                final NodeLayout l = graph.getNodeLayout(node);
                dY = Math.min(dY, l.getY());
                dH = Math.max(dH, l.getY() + l.getHeight());
                final double alignp = getAlignmentOffset(node);
                // dM is the room the row needs above the line and dP the room below it, the
                // offset being the distance of the alignment point below the node's top. Their
                // sum is the height of the aligned row.
                dM = Math.max(dM, alignp);
                dP = Math.max(dP, -alignp + l.getHeight());
            }
            final double dMP = dM + dP;
            // Each node's y becomes ap minus its offset, so a node with offset 0 has its top on
            // the line. Example: dY 10, off 5, heights 20 and 40 with offsets 10 and 20 give dM
            // 20 and ap 35.
            final double ap = dY + off + dM;
            rc.toFirst();
            while (rc.ok()) {
                final Node node2 = rc.node();
                final double alignp2 = getAlignmentOffset(node2);
                try {
                    // Only y changes; x is read back and kept, so the horizontal placement from
                    // the wrapped placer survives.
                    graph.setLocation(node2, graph.getX(node2), ap - alignp2);
                    rc.next();
                }
                catch (IllegalArgumentException err) {
                    throw err;
                }
            }
            // The row's span changes from dH - dY to dMP, and the difference is carried to later
            // rows. Example: two nodes with tops at 10, heights 20 and 40 and offsets 0 and 30
            // give dM 30, dP 20 and dMP 50, against an old span of 40, so the rows below move down
            // by 10.
            off += dMP - (dH - dY);
        }
    }
    
    /**
     * Reads the offset from the data map of the node's own graph. With no map registered, every
     * node gets 0, so the row is top-aligned at its highest node plus the running shift.
     */
    private static final double getAlignmentOffset(final Node node) {
        final DataMap alignMap = node.getGraph().getDataMap(nodeAlignmentKey);
        try {
            if (alignMap == null) {
                return 0.0;
            }
        }
        catch (IllegalArgumentException err) {
            throw err;
        }
        return alignMap.getDouble(node);
    }
    
    /**
     * layoutRows works on the y coordinates and heights the delegate has just produced, so it must
     * run after the delegate.
     */
    public void applyLayout(final LayoutGraph graph, final NodeList[] rows, final DataMap layerID) {
        this.delegate.applyLayout(graph, rows, layerID);
        this.layoutRows(graph, rows);
    }
    
    /**
     * Passed straight on; this stage keeps no layer map of its own.
     */
    public void setLayerMap(final NodeBoolMap layerId) {
        this.delegate.setLayerMap(layerId);
    }
    
    /**
     * A negative distance throws before the delegate is touched, so the delegate's setting stays
     * as it was; the other three setters check the same way.
     */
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
    
    static {
        nodeAlignmentKey = "y.layout.hierarchic.AlignmentDrawer.NODE_ALIGNMENT_POINT_DPKEY";
    }
}
