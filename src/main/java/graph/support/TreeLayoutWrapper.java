package graph.support;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.CostMap;
import app.layout.AbstractLayout;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.layout.PortConstraintKeyConstants;

import java.util.Collection;
import app.layout.PortCandidate;

/**
 * Temporarily replaces the port constraint maps with per-edge maps built from the source and
 * target hints, runs the delegate, then restores the original maps.
 */
class TreeLayoutWrapper extends app.layout.AbstractLayouter {

    /**
     * The value persists across calls. A delegate that is not an AbstractLayout reuses the type
     * from an earlier run, or 0.
     */
    private byte edgeLayerType = 0;

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    public void doLayout(LayoutGraph graph) {
        // take the edge layer type from the delegate, if it provides one
        if (getCoreLayouter() instanceof AbstractLayout) {
            edgeLayerType = ((AbstractLayout)getCoreLayouter()).getEdgeLayerType();
        }

        // are there any hints in the graph at all?
        DataMap edgeBends = graph.getDataMap(PortCandidate.SOURCE_KEY);
        DataMap edgePorts = graph.getDataMap(PortCandidate.TARGET_KEY);

        // With no hints at all, the delegate runs on the untouched graph.
        if (edgeBends == null && edgePorts == null) {
            getCoreLayouter().doLayout(graph);
            return;
        }

        // The original providers are read before the cost maps replace them under the same keys;
        // they are needed for the per-edge lookup and the restore.
        DataMap dpHintsSrc = graph.getDataMap(PortConstraintKeyConstants
                .sourceConstraintKey);
        DataMap dpHintsTgt = graph.getDataMap(PortConstraintKeyConstants
                .targetConstraintKey);
        CostMap costMapSrc = graph.createEdgeMap();
        graph.addDataProvider(PortConstraintKeyConstants
                .sourceConstraintKey, costMapSrc);
        CostMap costMapTgt = graph.createEdgeMap();
        graph.addDataProvider(PortConstraintKeyConstants
                .targetConstraintKey, costMapTgt);

        // iterate over all edges
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            app.graph.Edge edge = ec.edge();
            // replace point constraints by layout info, if present
            costMapSrc.set(edge, resolveEdgeLayout(edge, true, dpHintsSrc, dpHintsTgt, edgeBends, edgePorts, graph));
            costMapTgt.set(edge, resolveEdgeLayout(edge, false, dpHintsSrc, dpHintsTgt, edgeBends, edgePorts, graph));
        }

        // let the delegate finally layout the graph
        getCoreLayouter().doLayout(graph);

        // restore the original data maps
        if (dpHintsSrc != null) {
            graph.addDataProvider(PortConstraintKeyConstants
                    .sourceConstraintKey, dpHintsSrc);
        } else {
            graph.removeDataProvider(PortConstraintKeyConstants
                    .sourceConstraintKey);
        }
        graph.disposeEdgeMap(costMapSrc);

        if (dpHintsTgt != null) {
            graph.addDataProvider(PortConstraintKeyConstants
                    .targetConstraintKey, dpHintsTgt);
        } else {
            graph.removeDataProvider(PortConstraintKeyConstants
                    .targetConstraintKey);
        }
        graph.disposeEdgeMap(costMapTgt);
    }

    /**
     * An explicit LayoutInfo from the original constraint map wins. Otherwise, only a hint
     * collection of exactly one PortCandidate is used; empty or larger collections yield null.
     */
    private LayoutInfo resolveEdgeLayout(app.graph.Edge edge, boolean sourceCosts, DataMap dpHintsSrc, DataMap dpHintsTgt, DataMap edgeBends, DataMap edgePorts, LayoutGraph graph) {
        LayoutInfo linfo = null;
        if (sourceCosts && dpHintsSrc != null) {
            linfo = (LayoutInfo)dpHintsSrc.get(edge);
        } else if (!sourceCosts && dpHintsTgt != null) {
            linfo = (LayoutInfo)dpHintsTgt.get(edge);
        }
        // is there any hint in this graph?
        if (linfo == null) {
            if (sourceCosts && edgeBends != null) {
                Collection cte = (Collection)edgeBends.get(edge);
                if (cte != null && cte.size() == 1) {
                    PortCandidate se = (PortCandidate)cte.iterator().next();
                    // set the edge point if there is one
                    if (se.isFixed()) {
                        double x = se.getX(edgeLayerType);
                        double y = se.getY(edgeLayerType);
                        graph.setSourcePoint(edge, new Point(x, y));
                    }
                    linfo = se.getInfo(edgeLayerType);
                }
            }
            if (!sourceCosts && edgePorts != null) {
                Collection cte = (Collection)edgePorts.get(edge);
                if (cte != null && cte.size() == 1) {
                    PortCandidate se = (PortCandidate)cte.iterator().next();
                    // set the edge point if there is one
                    if (se.isFixed()) {
                        double x = se.getX(edgeLayerType);
                        double y = se.getY(edgeLayerType);
                        graph.setTargetPoint(edge, new Point(x, y));
                    }
                    linfo = se.getInfo(edgeLayerType);
                }
            }
        }
        return linfo;
    }
}
