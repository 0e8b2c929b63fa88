/*
 * Registers padded label boxes with the route collector so that later cell annotation can report
 * which edge labels a cell overlaps and at what cost. routeEdges runs first: after base routing it
 * walks every edge the options do not ignore, lays out each label, and adds the label's box with a
 * CrossingInfo. annotateCell then reads those values back for one cell. Both label steps do
 * anything only when crossings are enabled in the options, a flag that routeEdges stores on the
 * router.
 */
package layout.router.polyline;

import app.layout.EdgeDescriptor;
import app.layout.LabelLayoutKeys;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import app.geom.Bounds;
import app.geom.Size;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.layout.LayoutGraph;

class LabelCrossingRouter extends BaseRouter {
    private static final double BOX_MARGIN = 3.0d;
    /**
     * Set by routeEdges and read by annotateCell, so annotateCell depends on routeEdges having run
     * first.
     */
    boolean crossingsEnabled;

    @Override
    public void routeEdges(RouteContext context, RouteCollector collector) {
        boolean debug = RoutingOptions.debug;
        // Base routing is performed even when label crossings are disabled and the method returns
        // just after.
        super.routeEdges(context, collector);
        RoutingOptions options = context.getOptions();
        this.crossingsEnabled = options.isCrossingsEnabled();
        if (!this.crossingsEnabled) {
            return;
        }
        // Optional per-label cost factors. When this map is absent, every label gets factor 1.0.
        DataMap factors = context.getGraph().getDataMap("y.layout.router.polyline.EdgeRouter.LABEL_CROSSING_COST_FACTOR_DPKEY");
        LayoutGraph graph = context.getGraph();
        DataMap ignoreMap = graph.getDataMap(LabelLayoutKeys.IGNORE_LABEL_KEY);
        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge cur = ec.current();
            labels:
            {
                if (!options.isIgnored(cur, graph)) {
                    PointSequence points = graph.getEdgeLayout(cur);
                    NodeLayout sl = graph.getNodeLayout(cur.source());
                    NodeLayout tl = graph.getNodeLayout(cur.target());
                    EdgeDescriptor[] descriptors = graph.getEdgePorts(cur);
                    int i = 0;
                    while (i < descriptors.length) {
                        EdgeDescriptor descriptor = descriptors[i];
                        if (debug) {
                            break labels;
                        }
                        // Labels flagged in the ignore map add no box. A missing ignore map means
                        // no label is ignored.
                        if (ignoreMap == null || !ignoreMap.getBool(descriptor)) {
                            Bounds bounds = computeBoundsForSegment(descriptor, points, sl, tl);
                            double factor = factors != null ? factors.getDouble(descriptor) : 1.0d;
                            collector.add(bounds, new CrossingInfo(descriptor, factor, null));
                        }
                        i++;
                    }
                }
                // The cursor advances here for both ignored and processed edges.
                ec.next();
            }
            if (debug) {
                break;
            }
        }
    }

    /**
     * Lays the label out through its owner, using the current edge path and both node layouts,
     * then grows the result by BOX_MARGIN on every side. A 20 by 10 box at (100, 50) becomes 26 by
     * 16 at (97, 47).
     */
    private static Bounds computeBoundsForSegment(EdgeDescriptor descr, PointSequence path, NodeLayout sl, NodeLayout tl) {
        Size renderer = descr.getLabelPosition().getSize();
        Bounds bounds = descr.getOwner().createLabelLayout(renderer, path, sl, tl, descr.getUserData()).getBounds();
        return new Bounds(bounds.getX() - BOX_MARGIN, bounds.getY() - BOX_MARGIN, bounds.getWidth() + (BOX_MARGIN * 2.0d), bounds.getHeight() + (BOX_MARGIN * 2.0d));
    }

    public void annotateCell(Cell cell) {
        boolean debug = RoutingOptions.debug;
        if (this.crossingsEnabled) {
            List candidates = new ArrayList();
            List cost = new ArrayList();
            // Only values holding a CrossingInfo are collected; other values registered for the
            // cell are skipped.
            Iterator i = getCollector().getValues(cell).iterator();
            while (true) {
                if (!i.hasNext()) {
                    break;
                }
                Value value = (Value) i.next();
                boolean isCrossingInfo = value.getValue() instanceof CrossingInfo;
                if (debug) {
                    break;
                } else if (isCrossingInfo) {
                    CrossingInfo info = (CrossingInfo) value.getValue();
                    candidates.add(CrossingInfo.getDescriptor(info));
                    // candidates and cost stay parallel: entry k of cost belongs to descriptor k.
                    cost.add(new Double(CrossingInfo.getCost(info)));
                    if (debug) {
                        break;
                    }
                } else {
                    continue;
                }
            }
            // Keys are set only when at least one label overlaps the cell, so cells without labels
            // carry no entry rather than empty lists.
            if (candidates.size() > 0) {
                cell.put(RouteKeys.CROSSING_INFO_KEY, candidates);
                cell.put(RouteKeys.CROSSING_COST_KEY, cost);
            }
        }
    }
}
