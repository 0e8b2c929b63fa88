package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.Segment;
import app.geom.SegmentCursor;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeCursor2;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointList;
import app.util.EdgeTrial;
import app.util.GraphFactory;

import java.util.ArrayList;
import java.util.List;
import app.geom.Size;
import app.geom.PointPath;
import layout.orthogonal.OrthogonalEdgeRouter;

/**
 * Wraps a core layouter. When port groups, edge flags or port constraints are present, it computes
 * flags for each edge end and either applies them as anchors or, when enabled, reroutes edge ends
 * through a delegate layouter.
 */
public class GraphLayout extends AbstractLayouter {
    /** Square root of two constant. */
    private static final double SQRT2 = Math.sqrt(2);
    static final double EPSILON = 0.001;
    static final double SPACING = 50.0d;

    /** The delegate layouter. */
    private Layouter delegate = new OrthogonalEdgeRouter();
    /** The data key for the delegate layouter. */
    private Object delegateKey = OrthogonalEdgeRouter.DEFAULT_KEY;

    /** Whether the rerouting steps run during layout. */
    private boolean enabled = false;

    /**
     * Create a new instance.
     */
    public GraphLayout() {
        this(null);
    }

    /**
     * Create a new instance with the given core layouter.
     *
     * @param coreLayouter the core layouter
     */
    public GraphLayout(Layouter coreLayouter) {
        super(coreLayouter);
    }

    /**
     * {@inheritDoc}
     */
    public boolean canLayout(LayoutGraph graph) {
        return canLayoutCore(graph);
    }

    /**
     * {@inheritDoc}
     */
    public void doLayout(LayoutGraph graph) {
        // Without port groups, edge flags or port constraints there is nothing to resolve. Only
        // the core layout runs, and no LayoutContext is created or released.
        if (graph.getDataMap(PortGroupTable.PORT_GROUP_KEY) == null &&
                graph.getDataMap(PortCandidate.SOURCE_KEY) == null && graph.getDataMap(PortCandidate.TARGET_KEY) == null &&
                graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey) == null &&
                graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey) == null) {
            doLayoutCore(graph);
            return;
        }

        LayoutContext context = new LayoutContext(graph, null);
        doLayoutCore(graph);

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node node = nc.node();
            PortEdgeSelector portInfo = lookupPortInfo(graph.getDataMap(PortGroupTable.PORT_GROUP_KEY), node);
            // Edges are visited in the border order from sortedEdges, not in graph order.
            EdgeCursor ec = sortedEdges(node, graph).cursor();
            while (ec.ok()) {
                Edge edge = ec.edge();
                Node near = edge.source();
                // A self-loop counts as a source end here.
                boolean source = near == node;
                PortCandidate edgeFlags = computeLabelPos(edge, graph, portInfo, source, context);
                if (edgeFlags != null) {
                    if (source) {
                        context.putSourceFlags(edge, edgeFlags);
                    } else {
                        context.putTargetFlags(edge, edgeFlags);
                    }
                }
                // For a self-loop the node is the source, so the call above produced only source
                // flags. The target end also sits at this node and needs a second call with source
                // false.
                if (edge.isSelfLoop()) {
                    edgeFlags = computeLabelPos(edge, graph, portInfo, false, context);
                    if (edgeFlags != null) {
                        context.putTargetFlags(edge, edgeFlags);
                    }
                }
                ec.next();
            }
            nc.next();
        }

        // The order matters here. The delegate run skips edges that adjustEdges marked, and
        // commitEdges then merges the context edges back into the edges they are connected to.
        if (isEnabled()) {
            adjustEdges(graph, context);
            layoutDelegate(graph, context);
            commitEdges(graph, context);
            // Scaling runs only on this path, after the rerouted edges are committed.
            new ScalingLayout().doLayout(graph);
        } else {
            // Without rerouting, stored flags are turned straight into anchors at each end.
            EdgeCursor ec = graph.edges();
            while (ec.ok()) {
                Edge edge = ec.edge();
                PortCandidate edgeFlags = context.getSourceFlags(edge);
                if (edgeFlags != null) {
                    applyLabelOffset(edge, edge.source(), edgeFlags, graph, true);
                }
                edgeFlags = context.getTargetFlags(edge);
                if (edgeFlags != null) {
                    applyLabelOffset(edge, edge.target(), edgeFlags, graph, false);
                }
                ec.next();
            }
        }
        // The context is released after its last use on both paths and must not be used
        // afterwards.
        LayoutContext.release(context);
    }

    /**
     * Reroute the ends of the edges at nodes for which the context has a target node.
     * Edges that cannot be rerouted are marked.
     *
     * @param graph the graph to adjust
     * @param context the layout context
     */
    private static void adjustEdges(LayoutGraph graph, LayoutContext context) {
        NodeCursor nc = new NodeList(graph.nodes()).cursor();
        while (nc.ok()) {
            Node node = nc.node();
            Node newNode = LayoutContext.findTargetNode(context, node, graph);
            if (newNode == null) {
                nc.next();
                continue;
            }
            NodeLayout newNodeLayout = graph.getNodeLayout(newNode);
            EdgeCursor ec = new EdgeList(node.edges()).cursor();
            while (ec.ok()) {
                Edge edge = ec.edge();
                // Self-loops and edges whose end nodes' bounds intersect are marked instead of
                // rerouted. Marked edges are also left out of the delegate run.
                if (edge.isSelfLoop() || Bounds.intersects(graph.nodeBounds(edge.source()), graph.nodeBounds(edge.target()))) {
                    context.markEdge(edge);
                } else {
                    PointSequence edgeOwner = graph.getEdgeLayout(edge);
                    if (node.equals(edge.source())) {
                        if (context.isCandidate(edge) && !context.isMarked(edge)) {
                            PointPath path = OutputRestriction.restrict(edgeOwner, newNodeLayout,
                                    graph.getNodeLayout(edge.target()));
                            // An empty restricted path means this end gets no route, so the edge
                            // is marked and discarded.
                            Point targetPoint = path.size() > 0 ?  path.first() : null;
                            if (targetPoint == null) {
                                context.markEdge(edge);
                                context.discardEdge(edge, graph);
                            } else {
                                LayoutContext.routeEdge(context, edge, node, newNodeLayout, LayoutContext.portPoint(context, graph, targetPoint), graph);
                            }
                        }
                    }
                    // This is not an else branch: the target end is tested independently of the
                    // source end above.
                    if (edge.target().equals(node) && context.isReverseCandidate(edge) && !context.isMarked(edge)) {
                        PointPath path = OutputRestriction.restrict(edgeOwner,
                                graph.getNodeLayout(edge.source()), newNodeLayout);
                        // The target end takes the last point of the restricted path, while the
                        // source end above takes the first.
                        Point targetPoint = path.size() > 0 ? path.last() : null;
                        if (targetPoint == null) {
                            context.markEdge(edge);
                            context.discardEdge(edge, graph);
                        } else {
                            LayoutContext.routeEdge(context, edge, node, newNodeLayout, LayoutContext.portPoint(context, graph, targetPoint), graph);
                        }
                    }
                }
                ec.next();
            }
            nc.next();
        }
    }

    /**
     * Perform the final layout for the graph using the delegate layouter as a core layouter.
     *
     * @param graph the graph to layout
     * @param context the LayoutContext to use
     */
    private void layoutDelegate(LayoutGraph graph, LayoutContext context) {
        Layouter delegate = getDelegate();
        if (delegate == null) {
            return;
        }
        // Only edges left unmarked by adjustEdges go into the trial. It is rolled back after the
        // delegate run and after the data key is restored.
        EdgeTrial trial = new EdgeTrial(graph);
        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge edge = ec.edge();
            if (!context.isMarked(edge)) {
                trial.removeEdge(edge);
            }
            ec.next();
        }
        DataMap oldData = null;
        Object delegateKey = getDelegateKey();
        // The delegate sees the context data under its key for this run only. A previous value is
        // put back afterwards; otherwise the key is removed.
        if (delegateKey != null) {
            oldData = graph.getDataMap(delegateKey);
            graph.addDataProvider(delegateKey, context.getData());
        }
        delegate.doLayout(graph);
        if (oldData != null) {
            graph.addDataProvider(delegateKey, oldData);
        } else {
            graph.removeDataProvider(delegateKey);
        }
        trial.unhideAll();
    }

    /**
     * Commit the result of the delegate layout to the graph. The bends of each edge of the context
     * are joined into the edge it is connected to.
     *
     * @param graph the graph to commit to
     * @param context the LayoutContext to use
     */
    private static void commitEdges(LayoutGraph graph, LayoutContext context) {
        // Each context edge's bends are merged into its connected edge, and then its data is
        // removed. Context nodes are cleared only after all edges are merged.
        EdgeCursor ec = context.getEdges().cursor();
        while (ec.ok()) {
            Edge edge = ec.edge();
            EdgeConnection info = context.getConnection(edge);
            boolean sourceConnected = EdgeConnection.isReversed(info);
            Edge connectedEdge = EdgeConnection.getEdge(info);
            PointList connectedBends = graph.getPointList(connectedEdge);
            PointList bends = graph.getPointList(edge);
            int side = LayoutContext.portSide(context, graph, edge, sourceConnected);
            Point routedPoint = (Point) LayoutContext.sourcePoints(context).get(edge);
            Point routedBody = (Point) LayoutContext.targetPoints(context).get(edge);
            // Without a routed override, the edge's current end point is used.
            routedPoint = routedPoint != null ? routedPoint : graph.getSourcePointAbs(edge);
            routedBody = routedBody != null ? routedBody : graph.getTargetPointAbs(edge);
            if (sourceConnected) {
                // Bends of the connected edge inside the resolved source node are dropped before
                // the new bends are prepended, and its source point is replaced.
                connectedBends.removeAll(collectPoints(graph, connectedEdge, connectedEdge.source(), context));
                keepClear(graph, context, connectedBends, routedBody, graph.getTargetPointAbs(connectedEdge), true);
                distributeBends(routedPoint, connectedBends, bends, graph.getTargetPointAbs(connectedEdge), side, true);
                // Reversing and then inserting each bend at index 0 keeps the original order at
                // the front. For example, bends [a, b, c] become [c, b, a], and inserting c, b, a
                // at 0 gives [a, b, c, ...].
                bends.reverse();
                for (Point bend : (Iterable<Point>) bends) {
                    connectedBends.add(0, bend);
                }
                graph.setPoints(connectedEdge, connectedBends);
                graph.setSourcePointAbs(connectedEdge, routedPoint);
            } else {
                // In the mirror case, bends inside the resolved target node are dropped, the new
                // bends are appended and the target point is replaced.
                connectedBends.removeAll(collectPoints(graph, connectedEdge, connectedEdge.target(), context));
                keepClear(graph, context, connectedBends, routedPoint, graph.getSourcePointAbs(connectedEdge), false);
                distributeBends(routedBody, connectedBends, bends, graph.getSourcePointAbs(connectedEdge), side, false);
                connectedBends.addAll(bends);
                graph.setPoints(connectedEdge, connectedBends);
                graph.setTargetPointAbs(connectedEdge, routedBody);
            }

            graph.removeDataProvider(edge);
            ec.next();
        }

        NodeCursor nc = context.getNodes().cursor();
        while (nc.ok()) {
            Node node = nc.node();
            graph.removeNode(node);
            nc.next();
        }
    }

    /**
     * Returns the point where the path of the edge crosses the bounds of its source or target node, or null.
     */
    private static Point findAnchor(Edge edge, LayoutGraph graph, boolean incoming) {
        // For the source end the path is walked forward from the source node; for the target end
        // it is reversed. Either way, the first crossing found is the one nearest the node at that
        // end.
        PointPath path = incoming ? graph.getPath(edge) : graph.getPath(edge).reversed();
        Bounds bounds = incoming ? graph.nodeBounds(edge.source()) : graph.nodeBounds(edge.target());
        Point tl = new Point(bounds.getX(), bounds.getY());
        Point tr = new Point(bounds.getX() + bounds.getWidth(), bounds.getY());
        Point br = new Point(bounds.getX()  + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        Point bl = new Point(bounds.getX(), bounds.getY() + bounds.getHeight());

        SegmentCursor sc = path.segments();
        while (sc.ok()) {
            Segment segment = sc.segment();
            // Border sides are tried in the order tl-tr, tr-br, br-bl, bl-tl, and the first hit
            // wins. A path that never meets the bounds yields null.
            if (segment.intersects(bounds)) {
                Point ip;
                if ((ip = findIntersection(segment, new Segment(tl, tr))) != null) {
                    return ip;
                }
                if ((ip = findIntersection(segment, new Segment(tr, br))) != null) {
                    return ip;
                }
                if ((ip = findIntersection(segment, new Segment(br, bl))) != null) {
                    return ip;
                }
                if ((ip = findIntersection(segment, new Segment(bl, tl))) != null) {
                    return ip;
                }
            }
            sc.next();
        }
        return null;
    }

    private static Point findIntersection(Segment segmentA, Segment segmentB) {
        // An endpoint of segmentA lying on segmentB is returned before the general intersection,
        // so a segment ending exactly on the border yields that endpoint.
        Point point = segmentA.getStart();
        if (segmentB.contains(point)) {
            return point;
        }
        point = segmentA.getEnd();
        if (segmentB.contains(point)) {
            return point;
        }
        return Segment.intersection(segmentA, segmentB);
    }

    /**
     * Compute the port flags for one end of the given edge.
     *
     * @param edge the edge to consider
     * @param graph the graph the edge is in
     * @param portInfo the lookup table of port info
     * @param source whether to consider the source anchor
     * @param context the LayoutContext to use
     * @return the flags or null
     */
    private static PortCandidate computeLabelPos(Edge edge, LayoutGraph graph,
               PortEdgeSelector portInfo, boolean source, LayoutContext context) {
        return PortEdgeSelector.selectEdge(portInfo, edge, source, graph, context);
    }

    /**
     * Set the anchor of the given edge end from the given flags.
     *
     * @param edge the edge to position
     * @param node the node to consider
     * @param edgeFlags the position info or null
     * @param graph the graph the edge is in
     * @param source whether the source, or the target anchor to position
     */
    private static void applyLabelOffset(Edge edge, Node node,
            PortCandidate edgeFlags, LayoutGraph graph, boolean source) {
        if (edgeFlags == null) {
            return;
        }
        Size size = graph.getSize(node);
        Point anchor = endPoint(edge, graph, source);
        // An explicit position wins over flags. Flags are checked in the order 1, 2, 8, 4, and
        // only the first one set applies. Each moves one coordinate to half the node size while
        // keeping the other; for example, flag 1 with height 20 gives y = -10. Flags with none of
        // these bits keep the current anchor.
        if (edgeFlags.isFixed()) {
            anchor = new Point(edgeFlags.getDx(), edgeFlags.getDy());
        } else if (edgeFlags.hasSide(1)) {
            anchor = new Point(anchor.getX(), -size.getHeight() * .5);
        } else if (edgeFlags.hasSide(2)) {
            anchor = new Point(anchor.getX(), size.getHeight() * .5);
        } else if (edgeFlags.hasSide(8)) {
            anchor = new Point(-size.getWidth() * .5, anchor.getY());
        } else if (edgeFlags.hasSide(4)) {
            anchor = new Point(size.getWidth() * .5, anchor.getY());
        }
        if (source) {
            graph.setSourcePoint(edge, anchor);
        } else {
            graph.setTargetPoint(edge, anchor);
        }
    }

    /**
     * Move bends from a segment of an edge to a different edge, the source and target pairs of points for each edge
     * being the terminal points of the sub-segments.
     *
     * @param newAnchor the new point of the moved sub-segment
     * @param connectedBends the bends of the edge the bends get moved to, without those at the part being moved
     * @param bendsList the bends describing the segment to be moved
     * @param oldAnchor the old point for the remaining sub-segment of the edge the sub-segment is moved from
     * @param side the side of the node the moved edges start at
     * @param sourceSide whether the sub-segment was the source or target sub-segment of the old edge
     */
    private static void distributeBends(Point newAnchor, PointList connectedBends, PointList bendsList, Point oldAnchor, int side, boolean sourceSide) {
        // Without bends to move, newAnchor is added at the front for the source side and at the
        // back otherwise. The lists are not reversed on this path.
        if (bendsList.isEmpty()) {
            if (sourceSide) {
                connectedBends.add(0, newAnchor);
            } else {
                connectedBends.add(newAnchor);
            }
            return;
        }
        // move direction from newAnchor to beginning of the old segment
        if (sourceSide) {
            connectedBends.reverse();
            bendsList.reverse();

        }

        // A bend behind the port means that the stub runs around the node, which the router keeps
        // out of: addCorner and the isBeyond branch below would cut it back through the node, so
        // the stub is only joined to the rest of the path.
        boolean around = false;
        for (Object bend : bendsList) {
            around |= isBeyond((Point) bend, newAnchor, side);
        }
        if (around) {
            joinStub(newAnchor, connectedBends, bendsList, oldAnchor);
            if (sourceSide) {
                connectedBends.reverse();
                bendsList.reverse();
            }
            return;
        }

        addCorner(newAnchor, bendsList, side);

        Point bendInNode = (Point) bendsList.first(); // first bend still in node
        // If no connected bends remain, newAnchor stands in as the point to remove.
        Point delPoint = connectedBends.isEmpty() ? newAnchor : (Point) connectedBends.last(); // last point to be removed

        // if the bend in the node lies beyond the new anchor and is not aligned with it, we intersect it
        if (isBeyond(bendInNode, newAnchor, side)) {
            if (!isAligned(newAnchor, bendInNode, delPoint, side)) {
                PointList points = connectedBends;
                ArrayList<Point> toRemoveList = new ArrayList<>();
                ArrayList<Point> pointsToAdd = new ArrayList<>(); // we don't want to change list while iterating over it
                // With no connected bends, the bend in the node is replaced by its projection onto
                // the line from delPoint, which is newAnchor here, to oldAnchor.
                if (points.isEmpty()) { // we must add to hide edge segment
                    bendsList.remove(bendInNode);
                    pointsToAdd.add(intersectPoint(bendInNode, delPoint, oldAnchor, side));
                } else {
                    Point pointBefore = null;
                    for (Point point : (Iterable<Point>) points) {
                        if (pointBefore == null) {
                            pointBefore = isBefore(point, bendInNode, side) ? point : oldAnchor;
                            continue;
                        }
                        if (isBefore(point, bendInNode, side)) {
                            toRemoveList.add(pointBefore);
                        }
                        if (isAfter(point, bendInNode, side)) {
                            bendsList.remove(bendInNode);
                            pointsToAdd.add(intersectPoint(bendInNode, pointBefore, point, side));
                        }
                    }
                }
                for (Point newPoint : pointsToAdd) { // do actual adding and removing after collecting all changes
                    connectedBends.add(newPoint);
                }
                for (Point pt : toRemoveList) {
                    connectedBends.remove(pt);
                }
            }
        } else {
            joinStub(newAnchor, connectedBends, bendsList, oldAnchor);
        }

        // move direction back
        if (sourceSide) {
            connectedBends.reverse();
            bendsList.reverse();
        }
    }

    /**
     * Appends the corner that joins the outer segment of the moved bends to the next point of the
     * path (the last connected bend, or else oldAnchor): it lies in line with that segment, at a
     * right angle to the next point. A next point in line with the outer bend needs none.
     */
    private static void joinStub(Point newAnchor, PointList connectedBends, PointList bendsList, Point oldAnchor) {
        Point bend = (Point) bendsList.first();
        Point next = connectedBends.isEmpty() ? oldAnchor : (Point) connectedBends.last();
        Point prev = bendsList.size() > 1 ? (Point) bendsList.get(1) : newAnchor;
        if (bend.getX() != next.getX() && bend.getY() != next.getY()) {
            connectedBends.add(bend.getX() == prev.getX() ? new Point(next.getX(), bend.getY()) : new Point(bend.getX(), next.getY()));
        }
    }

    /**
     * Of the two ways with one corner from the stub point (where the routed stub ends) to the next
     * point of the connected path (its bend nearest the stub, or else oldAnchor): where only one
     * crosses no node, the context nodes and a node holding the next point aside, its corner is
     * put before the next point, so that joinStub leads the stub to it.
     */
    private static void keepClear(LayoutGraph graph, LayoutContext context, PointList connectedBends, Point stub,
            Point oldAnchor, boolean sourceSide) {
        Point next = connectedBends.isEmpty() ? oldAnchor
                : (Point) (sourceSide ? connectedBends.first() : connectedBends.last());
        Point[] corners = {new Point(next.x, stub.y), new Point(stub.x, next.y)};
        boolean[] clear = {true, true};
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Bounds b = graph.nodeBounds(nc.node());
            if (!context.getNodes().contains(nc.node()) && !b.contains(next)) {
                Bounds inside = new Bounds(b.x + EPSILON, b.y + EPSILON, b.width - 2 * EPSILON, b.height - 2 * EPSILON);
                for (int i = 0; i < 2; i++) {
                    clear[i] &= !new Segment(stub, corners[i]).intersects(inside)
                            && !new Segment(corners[i], next).intersects(inside);
                }
            }
        }
        if (clear[0] != clear[1]) {
            connectedBends.add(sourceSide ? 0 : connectedBends.size(), corners[clear[0] ? 0 : 1]);
        }
    }

    /**
     * Returns the point on the line through p1ln and p2ln at p0's y for sides 1 and 2, and at p0's
     * x for other sides. Example for side 1: p1ln (0, 0), p2ln (10, 20) and p0.y 10 give slope 2
     * and the point (5, 10).
     */
    private static Point intersectPoint(Point p0, Point p1ln, Point p2ln, int side) {
        if (side == 2 || side == 1) {
            if (p2ln.getX() != p1ln.getX()) {
                double slope = (p2ln.getY() - p1ln.getY()) / (p2ln.getX() - p1ln.getX());
                double xpos = (p0.y - p1ln.y + slope * p1ln.x) / slope;
                return new Point(xpos, p0.y);
            } else {
                // A vertical line gives its own x at p0's y.
                return new Point(p2ln.getX(), p0.y);
            }
        } else {
            if (p2ln.getY() != p1ln.getY()) {
                double slope = (p2ln.getY() - p1ln.getY()) / (p2ln.getX() - p1ln.getX());
                double ypos = p1ln.y + slope * p0.x - slope * p1ln.x;
                return new Point(p0.x, ypos);
            } else {
                // A horizontal line gives its own y at p0's x.
                return new Point(p0.x, p2ln.getY());
            }
        }
    }

    /**
     * Adds a new corner bend to a list of bends at a given side.
     *
     * @param sourcePoint the anchor point
     * @param points list of starting bends to be modified if needed
     * @param side side to add bend to
     */
    private static void addCorner(Point sourcePoint, PointList points, int side) {
        // Finds the first point that lies past sourcePoint on the given side, puts a corner
        // aligned with sourcePoint at the front and drops every point after that one. The point
        // that triggered the corner stays. Example: sourcePoint (0, 0), side 1, points [(0, -5),
        // (3, 4), (7, 9)] become [(0, 4), (0, -5), (3, 4)]. If no point qualifies, the list is
        // unchanged.
        PointList toRemoveList = new PointList();
        Point first = null; // corner bend to insert
        boolean removing = false;
        NodeCursor2 cell = points.firstCell();
        while (cell != null) {
            Point point = (Point) cell.getInfo();
            if (removing) {
                toRemoveList.add(point);
            } else if ((side == 1 && point.getY() > sourcePoint.getY()) || (side == 2 && point.getY() < sourcePoint.getY())) {
                first = new Point(sourcePoint.x, point.y);
                removing = true;
            } else if ((side == 8 && point.getX() > sourcePoint.getX()) || (side == 4 && point.getX() < sourcePoint.getX())) {
                first = new Point(point.x, sourcePoint.y);
                removing = true;
            }
            cell = cell.next();
        }
        if (removing) { // remove any positions following the bend that yields the corner
            for (Point pt : (Iterable<Point>) toRemoveList) {
                points.remove(pt);
            }
            points.add(0, first);
        }
    }

    /**
     * Return only the bends of the given edge that lie inside the bounds of the given node. Those bends are not
     * removed from the graph.
     *
     * @param graph the graph we're using
     * @param edge the edge we want the points for
     * @param node the node we're interested in
     * @param context the LayoutContext to use
     * @return A list with all bends of the edge positioned inside the bounds of the node
     * @see LayoutGraph#bends(Edge)
     */
    private static List collectPoints(LayoutGraph graph, Edge edge, Node node, LayoutContext context) {
        // Bounds come from the node the context resolves to, which can differ from the given node.
        // The graph's bends are left unchanged.
        List l = new ArrayList();
        Bounds bounds = graph.nodeBounds(context.resolve(node));
        for (Point point : (Iterable<Point>) graph.getPointList(edge)) {
            if (!bounds.contains(point)) {
                continue;
            }
            l.add(point);
        }
        return l;
    }

    /**
     * Returns the distance between two node bounds
     *
     * @param graph the graph
     * @param n1 the first node
     * @param n2 the second node
     * @return the distance
     */
    private static double nodeDistance(LayoutGraph graph, Node n1, Node n2) {
        // Half the bounds distance divided by the square root of two, so a distance of 100 gives
        // about 35.36.
        return graph.nodeBounds(n1).distanceTo(graph.nodeBounds(n2)) * .5 / SQRT2;
    }

    /**
     * Get the flags for the given edge based on the given layoutinfo and node.
     *
     * @param info the layout info describing the edge port info
     * @param graph the graph the edge is in
     * @param edge the edge to consider
     * @param source whether to consider the source anchor
     * @param context the LayoutContext to use
     * @return the flags for the point, or null
     */
    private static PortCandidate resolvePort(LayoutInfo info, LayoutGraph graph, Edge edge, boolean source, LayoutContext context) {
        // Null info yields no flags, and info without a point yields flags only.
        if (info == null) {
            return null;
        }
        if (info.isFixed()) {
            Point anchor;
            // A point stored in the context for this edge end overrides the anchor held by the
            // graph.
            CostMap override = source ? LayoutContext.sourcePoints(context) : LayoutContext.targetPoints(context);
            if (override.get(edge) != null) {
                anchor = (Point) override.get(edge);
            } else {
                anchor = source ? graph.getSourcePoint(edge) : graph.getTargetPoint(edge);
            }
            return PortCandidate.create(anchor.getX(), anchor.getY(), info.getSide());
        } else {
            return PortCandidate.create(info);
        }
    }

    /**
     * Return a sorted version of the edges at the given node.
     *
     * @param node the node
     * @param graph the graph
     * @return a sorted version of the edges at the given node
     */
    private EdgeList sortedEdges(Node node, LayoutGraph graph) {
        // Each edge is keyed by where its path crosses this node's bounds, or null if it never
        // does. The edges are then sorted by that point around the node bounds.
        CostMap owner = GraphFactory.createEdgeMap();
        EdgeCursor ec = node.edges();
        while (ec.ok()) {
            Edge edge = ec.edge();
            owner.set(edge, findAnchor(edge, graph, edge.source() == node));
            ec.next();
        }
        EdgeList edgeList = new EdgeList(node.edges());
        edgeList.sort(new BoundsOrderComparator(
                graph.nodeBounds(node), owner, null));
        return edgeList;
    }

    /**
     * Get the source or target point for the given edge.
     *
     * @param edge the edge
     * @param graph the graph
     * @param source whether the source or target point is needed
     * @return the source or target point of the edge
     */
    private static Point endPoint(Edge edge, LayoutGraph graph, boolean source) {
        return source ? graph.getSourcePoint(edge) : graph.getTargetPoint(edge);
    }

    /**
     * Return whether point b is beyond point a on the given side.
     */
    private static boolean isBeyond(Point a, Point b, int side) {
        // Point b is tested against a. For side 1 a smaller y is beyond, for side 2 a larger y,
        // for side 4 a larger x and for side 8 a smaller x.
        return (side == 1 && b.getY() < a.getY()) ||
                (side == 2 && b.getY() > a.getY()) ||
                (side == 4 && b.getX() > a.getX()) ||
                (side == 8 && b.getX() < a.getX());
    }

    /**
     * Return whether points a, b and c are aligned orthogonally to the given side.
     */
    private static boolean isAligned(Point a, Point b, Point c, int side) {
        // Uses exact equality, so coordinates that differ only by rounding do not count as
        // aligned.
        return ((side == 1 || side == 2)
                && b.getX() == c.getX() && c.getX() == a.getX()) ||
               ((side == 4 || side == 8)
                && b.getY() == c.getY() && c.getY() == a.getY());
    }

    /**
     * Return whether point a lies before point b for the given side.
     */
    private static boolean isBefore(Point a, Point b, int side) {
        // Comparisons are strict, so a point with an equal coordinate is neither before nor after.
        return (side == 1 && a.getY() < b.getY()) ||
                (side == 2 && a.getY() > b.getY()) ||
                (side == 4 && a.getX() < b.getX()) ||
                (side == 8 && a.getX() > b.getX());
    }

    /**
     * Return whether point a lies after point b for the given side.
     */
    private static boolean isAfter(Point a, Point b, int side) {
        return (side == 1 && a.getY() > b.getY()) ||
                (side == 2 && a.getY() < b.getY()) ||
                (side == 4 && a.getX() > b.getX()) ||
                (side == 8 && a.getX() < b.getX());
    }

    /**
     * Get the delegate Layouter.
     *
     * @return the delegate
     */
    private Layouter getDelegate() {
        return delegate;
    }

    /**
     * Set the delegate Layouter.
     *
     * @param delegate the new delegate
     */
    private void setDelegate(Layouter delegate) {
        this.delegate = delegate;
    }

    /**
     * Get the data key for the delegate Layouter.
     *
     * @return the data key for the delegate
     */
    private Object getDelegateKey() {
        return delegateKey;
    }

    /**
     * Set the data key for the delegate.
     *
     * @param delegateKey the new key
     */
    private void setDelegateKey(Object delegateKey) {
        this.delegateKey = delegateKey;
    }

    /**
     * Whether the rerouting steps run during layout.
     *
     * @return enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set whether the rerouting steps run during layout.
     *
     * @param enabled whether enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Lookup the port info for a given node.
     *
     * @param portGroups the port group table
     * @param node the node
     * @return the port info of the given node
     */
    private static PortEdgeSelector lookupPortInfo(DataMap portGroups, Node node) {
        // An empty selector is returned when there is no table or no entry for the node, so
        // callers never receive null.
        if (portGroups != null) {
            PortGroupTable table = (PortGroupTable) portGroups.get(node);
            if (table != null) {
                return new PortEdgeSelector(table.iterator(), null);
            }
        }
        return new PortEdgeSelector();
    }

    /**
     * Get the source or target point of the given edge.
     *
     * @param edge the edge
     * @param graph the graph
     * @param source whether to consider the source or target point
     * @return the source or target point of the given edge
     */
    static Point endPointFor(Edge edge, LayoutGraph graph, boolean source) {
        return endPoint(edge, graph, source);
    }

    static PortCandidate resolvePortFor(LayoutInfo info, LayoutGraph graph, Edge edge, boolean source, LayoutContext context) {
        return resolvePort(info, graph, edge, source, context);
    }

    static double nodeDistanceFor(LayoutGraph graph, Node n1, Node n2) {
        return nodeDistance(graph, n1, n2);
    }

    static void applyLabelOffsetFor(Edge edge, Node node, PortCandidate edgeFlags, LayoutGraph graph, boolean source) {
        applyLabelOffset(edge, node, edgeFlags, graph, source);
    }
}
