/*
 * Sweep-line pass that finds free rectangles inside a box and hands each one to the subclass
 * through emitSegment. collectSegments turns inflated node boxes and edge segments into opening
 * and closing events clipped to the box, sorts them, and sweeps. A sorted tree of SweepPoints
 * keeps, along the cross axis, the bound left by the last closed obstacle. Each opening event
 * reports the gaps between that bound and itself that no open obstacle covers. The fields bounds,
 * segments and horizontal are reset on each run, so one instance must not run two collections at
 * once.
 */
package layout.orthogonal;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.NodeLayout;
import layout.grouping.GroupingKeys;
import app.util.SortedTree;
import app.util.TreeEntry;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import app.util.LayoutMetrics;

abstract class SegmentCollector {

    private final RouteContext context;

    private Rectangle2D bounds;

    private ArrayList segments;

    private boolean horizontal;

    protected SegmentCollector(RouteContext context) {
        this.context = context;
    }

    /**
     * Called once for each free area found, with width and length of at least
     * GeometryUtil.EPSILON.
     */
    protected abstract void emitSegment(double lower, double size,
                                        double low, double len);

    private void collectSegments(LayoutGraph graph, boolean horizontal, Rectangle2D bounds, NodeCursor nc, EdgeCursor ec) {
        nc.toFirst();
        ec.toFirst();
        // With nothing to sweep, the fields keep their previous values and no area is emitted.
        if (nc.size() == 0 && ec.size() == 0) {
            return;
        }
        this.horizontal = horizontal;
        this.bounds = bounds;
        // This is only a starting capacity; the list grows if nodes or edges yield more
        // rectangles.
        segments =
                new ArrayList((2*nc.size()+ec.size() + 2)*2);

        addNodeSegments(graph, nc);
        addEdgeSegments(graph, ec);

        // sentinel events just outside the swept area
        SweepEvent event;
        // An opening event just past the far edge and its closing partner just before the near
        // edge span the whole cross extent. They lie outside every clipped event and frame the
        // box, so the sweep starts bounded and ends by reporting what is still free.
        if (horizontal) {
            event = new SweepEvent(bounds.getMaxX() + 1, bounds
                    .getMinY(), bounds.getMaxY(), null);
            segments.add(event);
            segments.add(new SweepEvent(bounds.getMinX() - 1, event,
                    null));
        } else {
            event = new SweepEvent(bounds.getMaxY() + 1, bounds
                    .getMinX(), bounds.getMaxX(), null);
            segments.add(event);
            segments.add(new SweepEvent(bounds.getMinY() - 1, event,
                    null));
        }

        Collections.sort(segments);

        SortedTree tree = new SortedTree();
        // Points at the extreme key values make sure that floor always finds an entry and that
        // next() exists inside the opening walk.
        tree.add(new SweepPoint(-Double.MAX_VALUE,
                -Double.MAX_VALUE, null));
        tree.add(new SweepPoint(Double.MAX_VALUE,
                -Double.MAX_VALUE, null));

        HashSet openSegments = new HashSet();
        LayoutMetrics lm = LayoutMetrics.forGraph(graph);

        for (int i = 0, n = segments.size(); i < n; ++i) {
            lm.check();
            event = (SweepEvent) segments.get(i);
            SweepPoint searchPoint = new SweepPoint(SweepEvent
                    .start(event), SweepEvent.end(event), null);
            TreeEntry floorEntry = tree.floor(searchPoint);
            TreeEntry sparent = floorEntry;

            // Opening: walk the tree entries whose key lies before the event's position. Each
            // stretch, up to the next entry or the event's position, is a candidate area with
            // depth from that entry's bound to the event's end.
            if (SweepEvent.isOpening(event)) {
                while (sparent != null
                        && ((SweepPoint) sparent.getValue()).position < SweepEvent
                        .position(event)) {
                    addSegmentsBetween(openSegments, event,
                            (SweepPoint) sparent.getValue(), Math.min(
                                    SweepEvent.position(event),
                                    ((SweepPoint) sparent.next()
                                            .getValue()).position));
                    sparent = sparent.next();
                }
                openSegments.add(event);
            } else {
                // Closing: from start onward the bound becomes the event's end. bottomBound, the
                // bound in force at position, is re-inserted at position so keys past the span
                // keep it, and entries between the two new points are dropped.
                openSegments.remove(SweepEvent.partner(event));
                TreeEntry targetEntry = tree.floor(new SweepPoint(SweepEvent.position(event),
                        Double.NaN, null));
                double bottomBound = ((SweepPoint) targetEntry.getValue()).bound;
                TreeEntry parentEntry = tree.insertAfter(floorEntry, searchPoint);
                // When both lookups hit the same entry, the second point has to follow the one
                // just inserted to keep key order.
                if (floorEntry.equals(targetEntry)) {
                    targetEntry = parentEntry;
                }
                targetEntry = tree.insertAfter(targetEntry,
                        new SweepPoint(SweepEvent.position(event), bottomBound, null));

                if (!parentEntry.next().equals(targetEntry)) {
                    tree.removeRange(parentEntry.next(), targetEntry.prev());
                }
            }
        }
    }

    /**
     * Cuts the stretch [startPos, endPos] by the spans of the open obstacles. Keys are sorted, and
     * count tracks how many spans cover the current point; each stretch after startPos where count
     * is zero is emitted with depth w. For example, stretch 0..100 and one open span 30..60 give
     * keys 0, 30, 60, 100 and emit 0..30 and 60..100.
     */
    private void addSegmentsBetween(HashSet openSegments,
                                    SweepEvent newSeg, SweepPoint to,
                                    double endPos) {
        double startPos = Math.max(SweepEvent.start(newSeg), to.position);
        double w = SweepEvent.end(newSeg) - to.bound;
        // A depth or stretch within EPSILON yields nothing.
        if (!(w > GeometryUtil.EPSILON
                && endPos - startPos > GeometryUtil.EPSILON))
            return;

        ArrayList areas = new ArrayList();
        BoolDoubleKey sowith = new BoolDoubleKey(startPos, true, null);
        areas.add(sowith);
        BoolDoubleKey eowith = new BoolDoubleKey(endPos, false, null);
        areas.add(eowith);
        for (Iterator iter = openSegments.iterator(); iter.hasNext();) {
            SweepEvent other = (SweepEvent) iter.next();
            areas.add(new BoolDoubleKey(SweepEvent.start(other), true, null));
            areas.add(new BoolDoubleKey(SweepEvent.position(other), false, null));
        }
        Collections.sort(areas);
        int count = 0;
        boolean disabled = false;
        double areaStart = Double.NaN;
        for (int i = 0, n = areas.size(); i < n; ++i) {
            BoolDoubleKey key = (BoolDoubleKey) areas.get(i);

            // Gaps before startPos are ignored, since disabled turns on only here.
            if (key.equals(sowith)) {
                disabled = true;
                areaStart = startPos;
                continue;
            }
            if (key.equals(eowith)) {
                // If a span still covers endPos, the tail emits nothing.
                if (count != 0)
                    return;
                addSegmentPair(to.bound, areaStart, w,
                        endPos - areaStart);
                return;
            }

            if (key.flag) {
                if (count == 0 && disabled) {
                    addSegmentPair(to.bound, areaStart, w,
                            key.value - areaStart);
                }
                ++count;
            } else {
                --count;
                if (count == 0)
                    areaStart = key.value;
            }
        }
    }

    /**
     * Plain nodes block with their box grown by the larger of node spacing and spacing. Nodes
     * flagged in the group map block only along their sides, each grown by spacing: all four sides
     * under border routing, otherwise sides 0 and 2 in the horizontal pass and sides 1 and 3 in
     * the other.
     */
    private void addNodeSegments(LayoutGraph graph,
                                 NodeCursor nc) {
        double spacing = Math.max(RouteContext.settings(context).getNodeSpacing(),
                RouteContext.settings(context).getSpacing());
        DataMap cragScaleMap = graph.getDataMap(GroupingKeys.GROUP_KEY);
        nc.toFirst();
        while (nc.ok()) {
            Node node = nc.node();
            NodeLayout nlayout = graph.getNodeLayout(node);
            Rectangle2D bounds = GeometryUtil.nodeBounds(
                    nlayout.getX(),
                    nlayout.getY(),
                    nlayout.getWidth(), nlayout
                    .getHeight(), spacing);

            if (cragScaleMap == null
                    || !cragScaleMap.getBool(node)) {
                addSegment(bounds);
            } else if (RouteContext.isBorderRoutingEnabled(context)) {
                // group nodes only block along their borders
                Segment[] sides = GeometryUtil
                        .nodeSegments(nlayout);
                for (int i = 0; i < sides.length; ++i) {
                    addSegment(GeometryUtil
                            .segmentBounds(sides[i],
                                    RouteContext.settings(context)
                                            .getSpacing()));
                }
            } else {
                Segment[] sides = GeometryUtil
                        .nodeSegments(nlayout);
                if (horizontal) {
                    addSegment(GeometryUtil.segmentBounds(sides[0], RouteContext.settings(context)
                            .getSpacing()));
                    addSegment(GeometryUtil.segmentBounds(sides[2], RouteContext.settings(context)
                            .getSpacing()));
                } else {
                    addSegment(GeometryUtil.segmentBounds(sides[1], RouteContext.settings(context)
                            .getSpacing()));
                    addSegment(GeometryUtil.segmentBounds(sides[3], RouteContext.settings(context)
                            .getSpacing()));
                }
            }
            nc.next();
        }
    }

    /**
     * Only segments with equal x ends count in the horizontal pass, and only those with equal y
     * ends in the other; each is grown by spacing before clipping.
     */
    private void addEdgeSegments(LayoutGraph graph,
                                 EdgeCursor ec) {
        ec.toFirst();
        while (ec.ok()) {
            Point[] points = GeometryUtil.bendPoints(graph.getEdgeLayout(ec.edge()).points());
            for (int i = 1; i < points.length; ++i) {
                Segment seg = new Segment(points[i - 1].x,
                        points[i - 1].y, points[i].x,
                        points[i].y);
                Rectangle2D bounds = GeometryUtil
                        .segmentBounds(seg, RouteContext.settings(context)
                                .getSpacing());

                if (horizontal
                        && GeometryUtil.isEqual(seg.fromX(),
                        seg.toX())
                        || !horizontal
                        && GeometryUtil.isEqual(seg.fromY(),
                        seg.toY())) {
                    addSegment(bounds);
                }
            }
            ec.next();
        }
    }

    /**
     * Rectangles outside the box are dropped. Others are clipped and give an opening event at
     * their low side and a closing partner at their high side along the sweep axis, which is x in
     * the horizontal pass and y otherwise.
     */
    private void addSegment(Rectangle2D segment) {
        if (bounds.intersects(segment)) {
            Rectangle2D clipped = bounds.createIntersection(segment);
            SweepEvent newEvent = horizontal ? new SweepEvent(clipped
                    .getMinX(), clipped.getMinY(), clipped.getMaxY(), null) : new SweepEvent(clipped
                    .getMinY(), clipped.getMinX(), clipped.getMaxX(), null);
            segments.add(newEvent);

            segments
                    .add(new SweepEvent(
                            horizontal ? clipped.getMaxX() : clipped
                                    .getMaxY(), newEvent, null));
        }
    }

    /**
     * Discards areas thinner than EPSILON. For the vertical pass both argument pairs trade places,
     * so emitSegment receives its values in the same axis order in both passes.
     */
    private void addSegmentPair(double position, double start, double width,
                                double length) {
        if (width >= GeometryUtil.EPSILON
                && length >= GeometryUtil.EPSILON) {
            if (horizontal) {
                emitSegment(position, start, width, length);
            } else {
                emitSegment(start, position, length, width);
            }
        }
    }

    /**
     * Static entry to collectSegments; box limits the sweep and applyToXPass selects the
     * horizontal pass.
     */
    static void collectSegmentsFor(SegmentCollector target,
                                   LayoutGraph graph, boolean applyToXPass, Rectangle2D box,
                                   NodeCursor nodes, EdgeCursor edges) {
        target.collectSegments(graph, applyToXPass, box, nodes, edges);
    }

}
