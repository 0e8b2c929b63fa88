/*
 * Marks ports that lie outside their nodes as small obstacles in the route collector. After base
 * routing, and only when the graph carries port constraints, candidate maps or port group tables,
 * it walks every edge. For each edge it gathers source and target candidates from the first
 * description that applies. It then adds a 1 by 1 box with an empty Route at each fixed candidate
 * whose absolute point falls outside its node.
 */
package layout.router.polyline;

import app.layout.LayoutInfo;
import app.layout.NodeLayout;
import app.layout.PortConstraintKeyConstants;
import app.layout.PortGroupTable;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import app.layout.LayoutGraph;
import app.layout.EdgePath;

class PortRouter extends BaseRouter {
    /**
     * Side length of the square box added around each outside port, centered on the port point.
     */
    private static final double UNIT_SIZE     = 1.0;
    private static final double EPSILON       = 1e-06;

    @Override
    public void routeEdges(RouteContext context, RouteCollector collector) {
        boolean debug = RoutingOptions.debug;
        super.routeEdges(context, collector);
        LayoutGraph graph = context.getGraph();
        DataMap nodeGroups = graph.getDataMap(PortGroupTable.PORT_GROUP_KEY);
        DataMap sourceEdgeSpecs = graph.getDataMap(app.layout.PortCandidate.SOURCE_KEY);
        DataMap targetEdgeSpecs = graph.getDataMap(app.layout.PortCandidate.TARGET_KEY);
        // The edge walk runs only when at least one of these maps is present.
        if (graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey) != null || graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey) != null || nodeGroups != null || sourceEdgeSpecs != null || targetEdgeSpecs != null) {
            EdgeCursor ec = graph.edges();
            edges:
            while (ec.ok()) {
                Edge cur = ec.current();
                Node s = cur.source();
                Node t = cur.target();
                // Collects the source-end candidates; candidates below collects the target-end
                // ones.
                List collectedOpenEdges = new ArrayList();
                List candidates = new ArrayList();
                // only the first applicable source of candidates is used: constraints, then candidate maps, then node groups
                collect:
                {
                    // Port info yields at most one candidate per end. When the target info is
                    // missing, collection ends with only the source candidate.
                    if (hasPortCandidates(graph, cur)) {
                        LayoutInfo si = LayoutInfo.getSourcePortInfo(graph, cur);
                        if (si != null) {
                            collectedOpenEdges.add(createPortSpec(si, graph, cur, true));
                        }
                        LayoutInfo ti = LayoutInfo.getTargetPortInfo(graph, cur);
                        if (ti == null) {
                            break collect;
                        }
                        candidates.add(createPortSpec(ti, graph, cur, false));
                        if (!debug) {
                            break collect;
                        }
                    }
                    if (hasTargetCandidates(graph, cur)) {
                        // Empty source collections add nothing. The target collection is read only
                        // when present and non-empty.
                        if (sourceEdgeSpecs != null && sourceEdgeSpecs.get(cur) != null) {
                            Collection sourceSpecsList = (Collection) sourceEdgeSpecs.get(cur);
                            if (!sourceSpecsList.isEmpty()) {
                                collectedOpenEdges.addAll(sourceSpecsList);
                            }
                        }
                        if (targetEdgeSpecs == null || targetEdgeSpecs.get(cur) == null) {
                            break collect;
                        }
                        Collection targetSpecsList = (Collection) targetEdgeSpecs.get(cur);
                        if (targetSpecsList.isEmpty()) {
                            break collect;
                        }
                        candidates.addAll(targetSpecsList);
                        if (!debug) {
                            break collect;
                        }
                    }
                    // Each path in an end node's port group table becomes a candidate for that
                    // end.
                    if (hasLabelCandidates(graph, cur)) {
                        if (nodeGroups != null && nodeGroups.get(s) != null) {
                            PortGroupTable table = (PortGroupTable) nodeGroups.get(s);
                            Iterator<EdgePath> i = table.iterator();
                            while (i.hasNext()) {
                                EdgePath spec = i.next();
                                collectedOpenEdges.add(spec.getPath());
                                if (debug) {
                                    break collect;
                                }
                            }
                        }
                        if (nodeGroups != null && nodeGroups.get(t) != null) {
                            PortGroupTable table2 = (PortGroupTable) nodeGroups.get(t);
                            Iterator<EdgePath> i2 = table2.iterator();
                            while (i2.hasNext()) {
                                EdgePath spec2 = i2.next();
                                candidates.add(spec2.getPath());
                                if (debug) {
                                    break collect;
                                }
                            }
                        }
                    }
                }
                int i3 = 0;
                while (true) {
                    if (i3 < collectedOpenEdges.size()) {
                        app.layout.PortCandidate sourceCandidate = (app.layout.PortCandidate) collectedOpenEdges.get(i3);
                        // Non-fixed candidates have no position and add no box.
                        boolean sourceCandidateActive = sourceCandidate.isFixed();
                        if (debug) {
                            break;
                        }
                        if (sourceCandidateActive && isPortOutsideNode(graph, s, sourceCandidate)) {
                            Point portOffset = computePortPoint(sourceCandidate, s);
                            // The box is centered on the port: a port at (120, 40) gives a 1 by 1
                            // box starting at (119.5, 39.5).
                            getCollector().add(new Bounds(portOffset.getX() - 0.5d, portOffset.getY() - 0.5d, UNIT_SIZE, UNIT_SIZE), new Route(null));
                        }
                        i3++;
                        if (debug) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                int i4 = 0;
                while (true) {
                    if (i4 < candidates.size()) {
                        app.layout.PortCandidate sourceCandidate2 = (app.layout.PortCandidate) candidates.get(i4);
                        boolean targetCandidateActive = sourceCandidate2.isFixed();
                        if (debug) {
                            break;
                        }
                        // Same check for the target end, against the target node.
                        if (targetCandidateActive && isPortOutsideNode(graph, t, sourceCandidate2)) {
                            Point portOffset2 = computePortPoint(sourceCandidate2, t);
                            getCollector().add(new Bounds(portOffset2.getX() - 0.5d, portOffset2.getY() - 0.5d, UNIT_SIZE, UNIT_SIZE), new Route(null));
                        }
                        i4++;
                        if (debug) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                ec.next();
                if (debug) {
                    break;
                }
            }
        }
    }

    private boolean hasPortCandidates(LayoutGraph graph, Edge edge) {
        return LayoutInfo.hasInfo(graph, edge);
    }

    /**
     * True when either candidate map has an entry for the edge, even an empty collection.
     */
    private boolean hasTargetCandidates(LayoutGraph graph, Edge edge) {
        DataMap sourceEdgeSpecs = graph.getDataMap(app.layout.PortCandidate.SOURCE_KEY);
        DataMap targetEdgeSpecs = graph.getDataMap(app.layout.PortCandidate.TARGET_KEY);
        return (sourceEdgeSpecs != null && sourceEdgeSpecs.get(edge) != null) || (targetEdgeSpecs != null && targetEdgeSpecs.get(edge) != null);
    }

    /**
     * True when a port group table exists for the source node or the target node.
     */
    private boolean hasLabelCandidates(LayoutGraph graph, Edge edge) {
        DataMap nodeGroups = graph.getDataMap(PortGroupTable.PORT_GROUP_KEY);
        return nodeGroups != null && (nodeGroups.get(edge.source()) != null || nodeGroups.get(edge.target()) != null);
    }

    /**
     * Absolute point of a candidate: the anchor node's center plus the candidate's offset. Shared
     * with PortCandidates, which repeats the same formula.
     */
    static Point computePortPoint(app.layout.PortCandidate spec, Node anchor) {
        Point anchorPoint = ((LayoutGraph) anchor.getGraph()).getCenter(anchor);
        return new Point(anchorPoint.getX() + spec.getDx(), anchorPoint.getY() + spec.getDy());
    }

    /**
     * Grows the node bounds by EPSILON on every side before testing the candidate point, which
     * gives points lying near the border a tolerance.
     */
    private boolean isPortOutsideNode(LayoutGraph graph, Node n, app.layout.PortCandidate spec) {
        NodeLayout nodeLayout = graph.getNodeLayout(n);
        Bounds nodeBounds = new Bounds(nodeLayout.getX() - EPSILON, nodeLayout.getY() - EPSILON, nodeLayout.getWidth() + 2.0E-6d, nodeLayout.getHeight() + 2.0E-6d);
        Point nodeCenter = graph.getCenter(n);
        return !Bounds.intersects(nodeBounds.getX(), nodeBounds.getY(), nodeBounds.getWidth(), nodeBounds.getHeight(), nodeCenter.getX() + spec.getDx(), nodeCenter.getY() + spec.getDy(), true);
    }

    /**
     * Fixed port info becomes a candidate at the edge's current end point with the info's side.
     * Otherwise the candidate is built from the info itself.
     */
    private app.layout.PortCandidate createPortSpec(LayoutInfo li, LayoutGraph graph, Edge edge, boolean isSource) {
        Point p = isSource ? graph.getSourcePoint(edge) : graph.getTargetPoint(edge);
        if (li.isFixed()) {
            return app.layout.PortCandidate.create(p.getX(), p.getY(), li.getSide());
        }
        return app.layout.PortCandidate.create(li);
    }
}
