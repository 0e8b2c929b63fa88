/*
 * Places the self-loops of a layered layout around their nodes and records where their routes and
 * arrows run. alignEdges takes every self-loop out of the graph into activeEdges. hintEdges then
 * groups these loops by source node into per-node results and files each non-fixed end into a side
 * slot chosen from its start and end sides. hintAll sorts each node's loops, gives them port
 * points from those slots and routes them with SelfLoopRouter while the node sits at the origin;
 * it then merges every route segment and arrow into up to four border profiles. Hidden loops are
 * reinserted only for as long as each step needs them.
 */
package app.layout.layered;

import app.geom.Point;
import app.geom.Segment;
import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.layout.Arrow;
import app.layout.ArrowStyle;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import app.layout.PortCandidate;
import graph.support.GeometryUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import app.geom.PointPath;
import app.geom.BorderProfile;

/**
 * Distributes the collected self-loops over the four sides of their nodes and
 * derives border hints from their routes.
 */
class GlyphHinter {

    /**
     * Grid data handed to each per-node NodeView and to the loop router in hintAll.
     */
    private final GridSupport          source;

    /**
     * Supplies an edge's arrows, decides through isArrowAllowed which segment direction an arrow
     * takes, and is passed on to the loop router.
     */
    private final EdgeBendProvider edgeProvider;
    /**
     * Edges taken over by addEdge, in insertion order; every other method of this class walks this
     * list.
     */
    private EdgeList activeEdges;

    /**
     * Stem limits passed to the SelfLoopRouter constructor each time hintAll runs, so setMaxStem
     * and setMinStem only affect later hintAll calls.
     */
    private double maxStem         = 15.0;
    private double minStem         = 10.0;

    /** The principal flow direction for hints */
    private final byte             direction;
    /**
     * Bit flags handed unchanged to the loop router.
     */
    private final int              flags;

    /**
     * Maps a source node to its per-node result. The unqualified Edge here is this package's
     * result type, not app.graph.Edge. The map is filled lazily by getOrCreateResult.
     */
    private Map edgeResults = new HashMap();

    /**
     * Creates a new edge hinter.
     */
    public GlyphHinter(final byte direction, final int flags,
            final GridSupport source,
            final EdgeBendProvider edgeProvider) {
        super();
        this.source = source;
        this.edgeProvider = edgeProvider;
        activeEdges = new EdgeList();
        this.direction = direction;
        this.flags = flags;
    }

    /**
     * Collects every self-loop of the graph.
     */
    public void alignEdges(final LayoutGraph graph) {
        // Only self-loops are taken, and addEdge also removes each one from the graph, so
        // afterwards the graph shows none of them.
        for (final EdgeCursor ec = graph.edges(); ec.ok(); ec
                .next()) {
            final app.graph.Edge e = ec
                    .edge();
            if (!e.isSelfLoop()) {
                continue;
            }
            addEdge(graph, e);
        }
    }

    /**
     * Hides the edge if it is still in the graph, then records it; an edge that is already hidden
     * is just recorded.
     */
    public void addEdge(final LayoutGraph graph, final app.graph.Edge e) {
        if (graph.contains(e)) {
            graph.removeEdge(e);
        }
        activeEdges.add(e);
    }

    /**
     * Reinserts the edge only when it is hidden, so calling this on a visible edge does nothing.
     */
    public void ensureEdgeSet(final LayoutGraph graph, final app.graph.Edge edge) {
        if (!graph.contains(edge)) {
            graph.reInsertEdge(edge);
        }

    }

    public void ensureAllEdgesSet(final LayoutGraph graph) {
        for (NodeCursor2 cursor = activeEdges.firstCell(); cursor != null; cursor = cursor
                .next()) {
            ensureEdgeSet(graph, (app.graph.Edge) cursor.getInfo());
        }
    }

    /**
     * Returns the result for node n, creating and storing it on first request so that later calls
     * for the same node share one object.
     */
    public Edge getOrCreateResult(final LayoutGraph graph, final Node n) {
        Edge result = (Edge) edgeResults.get(n);
        if (result == null) {
            result = new Edge(new NodeView(n, graph, source));
            edgeResults.put(n, result);
        }

        return result;
    }

    /**
     * True only once getOrCreateResult has run for n, which hintEdges does for the source node of
     * every recorded edge.
     */
    public boolean hasResult(final Node n) {
        return edgeResults.containsKey(n);
    }

    /**
     * Registers each recorded edge with its source node's result and files each non-fixed end into
     * one side slot of that result. The edge is reinserted while its sides are resolved, because
     * resolution may set its source or target point. It is hidden again afterwards, so graph
     * membership is the same on return.
     */
    public void hintEdges(final LayoutGraph graph, final LayoutData ld_) {
        for (NodeCursor2 i = activeEdges.firstCell(); i != null; i = i
                .next()) {
            final app.graph.Edge edge = (app.graph.Edge) i.getInfo();
            // Remembers whether the edge was visible, so that state can be restored at the end of
            // the loop body.
            final boolean oldFlag = graph.contains(edge);
            if (!oldFlag) {
                graph.reInsertEdge(edge);
            }
            final Edge result = getOrCreateResult(graph, edge
                    .source());
            result.add(edge);

            final LayoutInfo px = resolveHorizontal(graph, ld_, edge);
            final LayoutInfo py = resolveVertical(graph, ld_, edge);
            final boolean xFitted = !px.isFixed();
            final boolean yFitted = !py.isFixed();
            final int xDir = GeometryUtil.toSideIndex(px.getSide(), 2);
            final int yDir = GeometryUtil.toSideIndex(py.getSide(), 0);
            // Counts the steps from the source side index to the target side index modulo 4;
            // adding 4 keeps the difference non-negative before the mask. Example: xDir 3 and yDir
            // 1 give (4 + 1 - 3) & 3 = 2, and xDir 3 with yDir 0 gives 1.
            final int rotation = (4 + yDir - xDir) & 3;
            // Fixed ends are not put into any slot; their points stay as they are.
            if (xFitted || yFitted) {
                if (xFitted) {
                    // Rotation 0 puts the start into the same-side slot of its side, 1 and 2 into
                    // the counterclockwise slot and 3 into the clockwise slot. The target end
                    // below takes the clockwise and counterclockwise slots the other way round.
                    switch (rotation) {
                    case 0:
                        result.getSameSideSlot(xDir).add(edge);
                        break;
                    case 1:
                    case 2:
                        result.getCounterClockwiseSlot(xDir).add(edge);
                        break;
                    case 3:
                        result.getClockwiseSlot(xDir).add(edge);
                        break;
                    default:
                        break;
                    }
                }
                if (yFitted) {
                    switch (rotation) {
                    case 0:
                        result.getSameSideSlot(yDir).add(edge);
                        break;
                    case 1:
                    case 2:
                        result.getClockwiseSlot(yDir).add(edge);
                        break;
                    case 3:
                        result.getCounterClockwiseSlot(yDir).add(edge);
                        break;
                    default:
                        break;
                    }
                }
            }
            // Hides the edge again only if it was hidden on entry.
            if (!oldFlag) {
                graph.removeEdge(edge);
            }

        }
    }

    /**
     * Routes the loops of every registered node, walking the layers in index order. The six data
     * providers tell the router each loop's sides, stem length and distances. The finally block
     * removes them even when routing throws. hintEdges has to run first, because nodes without a
     * result are skipped.
     */
    public void hintAll(final LayoutGraph graph, final Layers layers,
            final LayoutData ld_) {
        final LoopStartProvider startProvider = new LoopStartProvider(this,
                graph, ld_);
        final LoopEndProvider endProvider = new LoopEndProvider(this, graph,
                ld_);
        final EndSideProvider endSides = new EndSideProvider(this, ld_);
        final StemLengthProvider stemLengths = new StemLengthProvider(this,
                ld_);
        final LoopSideProvider loopSides = new LoopSideProvider(this, ld_);
        final StartSideProvider startSides = new StartSideProvider(this, ld_);
        final MinDistanceProvider minDistances = new MinDistanceProvider(this,
                ld_);
        final MaxDistanceProvider maxDistances = new MaxDistanceProvider(this,
                ld_);
        graph.addDataProvider(SelfLoopRouter.LOOP_SIDE_KEY, loopSides);
        graph.addDataProvider(SelfLoopRouter.STEM_LENGTH_KEY, stemLengths);
        graph.addDataProvider(SelfLoopRouter.START_SIDE_KEY, startSides);
        graph.addDataProvider(SelfLoopRouter.END_SIDE_KEY, endSides);
        graph.addDataProvider(SelfLoopRouter.MIN_DISTANCE_KEY, minDistances);
        graph.addDataProvider(SelfLoopRouter.MAX_DISTANCE_KEY, maxDistances);
        try {
            // Reused for every node; each entry is either reset to null or overwritten before that
            // node's loops are processed.
            final BorderProfile[] slots = new BorderProfile[4];
            // Built once per call with the current stem limits, so every node is routed with the
            // same settings.
            final SelfLoopRouter loopRouter = new SelfLoopRouter(maxStem,
                    minStem);
            loopRouter.setLayoutData(ld_);
            loopRouter.setDirection(direction);
            loopRouter.setFlags(flags);
            final SideComparator loopOrder = new SideComparator(this, graph,
                    ld_);
            for (int i = 0; i < layers.size(); i++) {
                for (NodeCursor2 cell = layers.layerAt(i).getNodes().firstCell(); cell != null; cell = cell
                        .next()) {
                    final Node node = (Node) cell.getInfo();
                    final NodeLayout layout = graph.getNodeLayout(node);
                    // hasResult is checked first so that nodes without loops do not get an empty
                    // result created for them.
                    if (!hasResult(node)) {
                        continue;
                    }
                    final Edge result = getOrCreateResult(graph, node);
                    // Sorts the node's loops with SideComparator before routing; a node whose loop
                    // list is empty is skipped and keeps its location.
                    result.getLoops().sort(loopOrder);
                    if (result.getLoops().size() < 1) {
                        continue;
                    }
                    /* work relative to the node's location */
                    final double x = layout.getX();
                    final double y = layout.getY();
                    // Moving the node to the origin makes slot points, routed bends and the
                    // absolute end points read below all relative to the node; the saved x and y
                    // are restored once its loops are hinted.
                    layout.setLocation(0.0, 0.0);
                    final IncrementalContext nodeData = ld_.getNodeData(node);
                    // Only nodes of kind 0 get border profiles, one per side, built at the origin
                    // by setRouteAt. For other nodes all four slots are null, and every hint
                    // helper skips null entries, so their loops are routed but leave no hints.
                    if (nodeData.getKind() == 0) {
                        for (int side = 0; side < 4; side++) {
                            slots[side] = nodeData.setRouteAt(side, layout);
                        }
                    } else {
                        for (int side = 0; side < 4; side++) {
                            slots[side] = null;
                        }
                    }

                    for (NodeCursor2 loopCell = result.firstCell(); loopCell != null; loopCell = loopCell
                            .next()) {
                        final app.graph.Edge edge = (app.graph.Edge) loopCell.getInfo();
                        // As in hintEdges, a hidden loop is visible only while its ports are set.
                        final boolean oldFlag = graph.contains(edge);
                        if (!oldFlag) {
                            graph.reInsertEdge(edge);
                        }
                        final LayoutInfo px = resolveHorizontal(graph, ld_,
                                edge);
                        final LayoutInfo py = resolveVertical(graph, ld_,
                                edge);
                        final int xDir = GeometryUtil.toSideIndex(px.getSide(), 2);
                        final int yDir = GeometryUtil.toSideIndex(py.getSide(), 0);
                        Point start = null;
                        Point end = null;
                        // The same rotation rule as in hintEdges picks the slot, so each end reads
                        // from the slot it was filed into there, as long as its sides resolve the
                        // same way.
                        final int rotation = (4 + yDir - xDir) & 3;
                        // Each case takes the slot's current position at offset 0.0 as the port.
                        // The & 3 mask means one case always runs.
                        if (!px.isFixed()) {
                            switch (rotation) {
                            case 0: {
                                final SideSlot slot = result
                                        .getSameSideSlot(xDir);
                                start = slot.toPoint(slot.getPosition(), 0.0);
                                break;
                            }
                            case 1:
                            case 2: {
                                final SideSlot slot = result
                                        .getCounterClockwiseSlot(xDir);
                                start = slot.toPoint(slot.getPosition(), 0.0);
                                break;
                            }
                            case 3: {
                                final SideSlot slot = result
                                        .getClockwiseSlot(xDir);
                                start = slot.toPoint(slot.getPosition(), 0.0);
                                break;
                            }
                            default:
                                break;
                            }
                            graph.setSourcePoint(edge, start);
                        }
                        if (!py.isFixed()) {
                            switch (rotation) {
                            case 0: {
                                final SideSlot slot = result
                                        .getSameSideSlot(yDir);
                                end = slot.toPoint(slot.getPosition(), 0.0);
                                break;
                            }
                            case 1:
                            case 2: {
                                final SideSlot slot = result
                                        .getClockwiseSlot(yDir);
                                end = slot.toPoint(slot.getPosition(), 0.0);
                                break;
                            }
                            case 3: {
                                final SideSlot slot = result
                                        .getCounterClockwiseSlot(yDir);
                                end = slot.toPoint(slot.getPosition(), 0.0);
                                break;
                            }
                            default:
                                break;
                            }
                            graph.setTargetPoint(edge, end);
                        }
                        if (!oldFlag) {
                            graph.removeEdge(edge);
                        }
                    }

                    // Routes all loops of this node in one call, using the prepared ports, the six
                    // providers and the border profiles.
                    loopRouter.route(graph, node, result.firstCell(),
                            startProvider, endProvider, slots, edgeProvider,
                            source);

                    // Merges each routed loop into the profiles segment by segment, from the
                    // source point through every bend to the target point. With the node at the
                    // origin, these absolute points are node-relative.
                    for (NodeCursor2 loopCell = result.firstCell(); loopCell != null; loopCell = loopCell
                            .next()) {
                        final app.graph.Edge edge = (app.graph.Edge) loopCell.getInfo();
                        final PointSequence points = graph
                                .getEdgeLayout(edge);
                        Point previous = graph.getSourcePointAbs(edge);
                        for (int p = 0; p < points.size(); p++) {
                            final Point current = points.getPoint(p);
                            addEdgeHint(slots, previous, current);
                            previous = current;
                        }
                        addEdgeHint(slots, previous, graph.getTargetPointAbs(edge));
                        // Arrow hints are added per loop, after that loop's route segments.
                        applyEdgeHints(slots, graph, edge, ld_);
                    }
                    // Restores the saved node location; the loop bends stay node-relative until
                    // unhintEdges shifts them.
                    layout.setLocation(x, y);
                }
            }
        } finally {
            graph.removeDataProvider(SelfLoopRouter.LOOP_SIDE_KEY);
            graph.removeDataProvider(SelfLoopRouter.STEM_LENGTH_KEY);
            graph.removeDataProvider(SelfLoopRouter.START_SIDE_KEY);
            graph.removeDataProvider(SelfLoopRouter.END_SIDE_KEY);
            graph.removeDataProvider(SelfLoopRouter.MIN_DISTANCE_KEY);
            graph.removeDataProvider(SelfLoopRouter.MAX_DISTANCE_KEY);
        }
    }

    /** Merges the segment from start to end into the border lines. */
    private static void addEdgeHint(final BorderProfile[] slots, final Point start,
            final Point end) {
        double x_sp, x_ep;
        double y_sp, y_ep;

        if ((start.x == end.x) || (start.y == end.y)) {
            // straight to the right, left, top or down, rather than slanted
            x_sp = Math.min(start.x, end.x);
            x_ep = Math.max(start.x, end.x);
            y_sp = Math.min(start.y, end.y);
            y_ep = Math.max(start.y, end.y);
            // An axis-parallel segment has a zero span on one axis, so the larger span picks the
            // orientation. A zero-length segment, with both spans 0, falls through to the vertical
            // case. Slots 0 and 2 take the x range with the smaller and larger y; slots 3 and 1
            // take the y range with the smaller and larger x. Example: (0,5) to (20,5) gives slot
            // 0 and slot 2 the range 0..20 at y 5.
            if ((x_ep - x_sp) > (y_ep - y_sp)) {
                // mostly horizontal
                if (slots[0] != null) {
                    slots[0].setMinValue(x_sp, x_ep, y_sp);
                }
                if (slots[2] == null) {
                    return;
                }
                slots[2].setMaxValue(x_sp, x_ep, y_ep);
                return;
            }
            // mostly vertical
            if (slots[3] != null) {
                slots[3].setMinValue(y_sp, y_ep, x_sp);
            }
            if (slots[1] == null) {
                return;
            }
            slots[1].setMaxValue(y_sp, y_ep, x_ep);
            return;
        }
        // slanted at any angle
        BorderProfile sp, ep;
        // Both lines are built with their first coordinate increasing. Example: start (10,5), end
        // (2,9) gives BorderProfile(2, 10, 9, 5) here and BorderProfile(5, 9, 10, 2) below.
        boolean leftToRight = (start.x < end.x);
        x_sp = leftToRight ? start.x : end.x;
        x_ep = leftToRight ? end.x : start.x;
        y_sp = leftToRight ? start.y : end.y;
        y_ep = leftToRight ? end.y : start.y;

        sp = new BorderProfile(x_sp, x_ep, y_sp, y_ep);
        if (slots[0] != null) {
            slots[0].mergeWithMin(sp);
        }
        if (slots[2] != null) {
            slots[2].mergeWithMax(sp);
        }
        boolean topToBottom = (start.y < end.y);
        y_sp = topToBottom ? start.y : end.y;
        y_ep = topToBottom ? end.y : start.y;
        x_sp = topToBottom ? start.x : end.x;
        x_ep = topToBottom ? end.x : start.x;

        ep = new BorderProfile(y_sp, y_ep, x_sp, x_ep);
        if (slots[3] != null) {
            slots[3].mergeWithMin(ep);
        }
        if (slots[1] != null) {
            slots[1].mergeWithMax(ep);
        }
    }

    /** Adds all possible hints an edge could impose */
    private void applyEdgeHints(final BorderProfile[] slots,
            final LayoutGraph graph, final app.graph.Edge edge,
            final LayoutData ld_) {

        // The path is read once for all arrows; an edge with no arrow array gets no arrow hints.
        final PointPath path = graph.getPath(edge);
        final Arrow[] arrows = edgeProvider.getArrows(graph, edge);
        if (arrows == null) {
            return;
        }

        // Each arrow is placed on one interior segment. Arrows at the source or middle take the
        // first match after the first segment, all others the last match before the final segment.
        // A match is a horizontal segment when isArrowAllowed returns true and a vertical one when
        // it returns false. A path with fewer than three segments, or with no match, gives that
        // arrow no hint.
        for (int i = 0; i < arrows.length; i++) {
            final Arrow arrow = arrows[i];
            final ArrowStyle arrowStyle = arrow
                    .getStyle();
            final boolean arrowAllowedHere = edgeProvider.isArrowAllowed(edge,
                    path, ld_);
            if (arrowStyle.isAtSource() || arrowStyle.isAtMiddle()) {
                for (int idx = 1; idx < path.segmentCount() - 1; idx++) {
                    final Segment is = path.getSegment(idx);
                    final boolean isHorizontal = is.isHorizontal();
                    if (isHorizontal && arrowAllowedHere
                            || is.isVertical() && !arrowAllowedHere) {
                        addArrowHints(slots, arrow, arrowStyle, is);
                        break;
                    }
                }
            } else {
                for (int idx = path.segmentCount() - 2; idx > 0; idx--) {
                    final Segment is = path.getSegment(idx);
                    final boolean isHorizontal = is.isHorizontal();
                    if (isHorizontal && arrowAllowedHere
                            || is.isVertical() && !arrowAllowedHere) {
                        addArrowHints(slots, arrow, arrowStyle, is);
                        break;
                    }
                }
            }

        }

    }

    /** Adds the hint of an arrow placed on the given segment. */
    private static void addArrowHints(final BorderProfile[] slots,
            final Arrow arrow, final ArrowStyle arrowStyle,
            final Segment stem) {

        if (stem == null) {
            return;
        }

        // The leftmost or topmost endpoint becomes the rectangle's corner, so the rectangle covers
        // the segment whichever way the segment runs.
        final Point srcRoot = stem.getStart();
        final Point tgtRoot = stem.getEnd();
        final boolean srcLeftOfTgt = (srcRoot.getX() < tgtRoot.getX());
        final boolean srcOverTgt = (srcRoot.getY() < tgtRoot.getY());

        // A centered arrow gives a rectangle split evenly across the segment: the arrow's height
        // across a horizontal segment, its width across a vertical one, and the segment's length
        // along it. Example: (40,10) to (0,10) with arrow height 6 gives a rectangle at (0,7), 40
        // wide and 6 high.
        if (arrowStyle.isCentered()) {
            if (stem.isHorizontal()) {
                final double dokH = arrow.getHeight();
                final double dokW = Math.abs(stem.getDeltaX());
                if (srcLeftOfTgt) {
                    addHintRect(slots, srcRoot.getX(), srcRoot
                            .getY()
                            - dokH * 0.5, dokW, dokH);
                    return;
                }
                addHintRect(slots, tgtRoot.getX(), tgtRoot
                        .getY()
                        - dokH * 0.5, dokW, dokH);
                return;
            }
            final double dokW = arrow.getWidth();
            final double dokH = Math.abs(stem.getDeltaY());
            if (srcOverTgt) {
                addHintRect(slots, srcRoot.getX() - dokW * 0.5, srcRoot.getY(), dokW, dokH);
                return;
            }
            addHintRect(slots, tgtRoot.getX() - dokW * 0.5, tgtRoot.getY(), dokW, dokH);
            return;
        }

        // Negative offsets are clamped to 0, so the offset can only thicken the rectangle on its
        // side of the segment.
        final double arrowOffset = Math.max(0, arrowStyle.getOffset());

        double dokW, dokH;
        if (stem.isHorizontal()) {
            dokH = arrow.getHeight();
            dokH += arrowOffset; // enlarge
            dokW = Math.abs(stem.getDeltaX());
            // On a horizontal segment, left means smaller y when the source is left of the target
            // and larger y otherwise. Every style that is not on the left is treated as the right
            // side.
            if (arrowStyle.isOnLeft()) {
                if (srcLeftOfTgt) {
                    addHintRect(slots, srcRoot.getX(), srcRoot.getY()
                            - dokH, dokW, dokH);
                    return;
                }
                addHintRect(slots, tgtRoot.getX(), tgtRoot.getY(), dokW,
                        dokH);
                return;
            }

            if (srcLeftOfTgt) {
                addHintRect(slots, srcRoot.getX(), srcRoot.getY(), dokW, dokH);
                return;
            }
            addHintRect(slots, tgtRoot.getX(), tgtRoot.getY() - dokH,
                    dokW, dokH);
            return;
        }

        dokH = Math.abs(stem.getDeltaY());
        dokW = arrow.getWidth() + arrowOffset; // enlarge

        // On a vertical segment, only styles on the left or on the right add a hint. With the
        // source at the smaller y, left means larger x and right means smaller x; the reverse
        // holds when the source is at the larger y.
        if (arrowStyle.isOnLeft()) {
            if (srcOverTgt) {
                addHintRect(slots, srcRoot.getX(), srcRoot.getY(), dokW, dokH);
                return;
            }
            addHintRect(slots, tgtRoot.getX() - dokW, tgtRoot.getY(), dokW, dokH);
            return;
        }
        if (arrowStyle.isOnRight()) {
            if (srcOverTgt) {
                addHintRect(slots, srcRoot.getX() - dokW, srcRoot.getY(), dokW,
                        dokH);
                return;
            }
            addHintRect(slots, tgtRoot.getX(), tgtRoot.getY(), dokW, dokH);
        }
    }

    private static void addHintRect(final BorderProfile[] slots, final double xPos,
            final double yPos, final double xW, final double yH) {
        // Projects the rectangle onto the four profiles. Example: xPos 2, yPos 3, xW 4 and yH 5
        // give slot 0 the range 2..6 at 3, slot 2 the range 2..6 at 8, slot 3 the range 3..8 at 2
        // and slot 1 the range 3..8 at 6.
        if (slots[0] != null) {
            slots[0].setMinValue(xPos, xPos + xW, yPos);
        }
        if (slots[1] != null) {
            slots[1].setMaxValue(yPos, yPos + yH, xPos + xW);
        }
        if (slots[2] != null) {
            slots[2].setMaxValue(xPos, xPos + xW,
                    yPos + yH);
        }
        if (slots[3] != null) {
            slots[3].setMinValue(yPos, yPos + yH, xPos);
        }
    }

    public void unhintEdges(final LayoutGraph graph, final Layers layers,
            final LayoutData ld_) {
        // Turns node-relative bends into absolute ones by adding the source node's current
        // location to every bend point of each visible recorded edge; hidden edges keep
        // node-relative bends.
        for (NodeCursor2 i = activeEdges.firstCell(); i != null; i = i
                .next()) {
            final app.graph.Edge edge = (app.graph.Edge) i.getInfo();
            if (!graph.contains(edge)) {
                continue;
            }

            final PointSequence m = graph
                    .getEdgeLayout(edge);
            final NodeLayout layout = graph.getNodeLayout(edge.source());
            final double x = layout.getX();
            final double y = layout.getY();
            for (int ri = 0; ri < m.size(); ri++) {
                final Point p = m.getPoint(ri);
                m.setPoint(ri, p.x + x, p.y + y);
            }
        }
    }

    final LayoutInfo resolveHorizontal(final LayoutGraph graph,
            final LayoutData ld_, final app.graph.Edge edge) {
        // Uses the stored leading info if there is one, otherwise the best leading candidate,
        // whose lookup may move the edge's source point.
        final EdgeInfo router = ld_.getEdgeData(edge);
        LayoutInfo px = router.getLeadingInfo() != null ? router
                .getLeadingInfo() : pickBestResult(edge, router, graph,
                true);
        // A missing or any-side result is replaced by a side code taken from the trailing end,
        // keeping whether the first result was fixed. The code is 8 when that end is missing,
        // any-side, north or south, and 2 when it is east or west. Looking up the trailing
        // candidate can itself move the target point.
        if (px == null || px.isAtAnySide()) {
            final boolean xFinal = px != null && px.isFixed();
            final LayoutInfo other = router.getTrailingInfo() != null ? router
                    .getTrailingInfo() : pickBestResult(edge, router, graph,
                    false);
            if (other == null || other.isAtAnySide()) {
                px = LayoutInfo.create((byte) 8, xFinal);
            } else {
                if (other.isAtNorth()) {
                    px = LayoutInfo.create((byte) 8, xFinal);
                } else if (other.isAtEast()) {
                    px = LayoutInfo.create((byte) 2, xFinal);
                } else if (other.isAtSouth()) {
                    px = LayoutInfo.create((byte) 8, xFinal);
                } else if (other.isAtWest()) {
                    px = LayoutInfo.create((byte) 2, xFinal);
                }
            }
        }
        return px;
    }

    /**
     * Picks the candidate with the lowest cost; on equal cost a non-fixed
     * candidate is preferred.
     */
    LayoutInfo pickBestResult(final app.graph.Edge edge, final EdgeInfo router,
            final LayoutGraph graph, final boolean horizontal) {
        PortCandidate bestEdge = null;

        double px, py;

        // Leading candidates serve the horizontal case and trailing ones the other; a null or
        // empty collection returns null and changes nothing.
        final Collection results = horizontal ? router.getLeadingEdges()
                : router.getTrailingEdges();

        if (results == null || results.isEmpty()) {
            return null;
        }

        // On equal cost, only a non-fixed candidate replaces a fixed one, so the earliest of equal
        // candidates of one kind stays. Example: fixed 2, non-fixed 2, non-fixed 1 picks the
        // cost-1 candidate, and fixed 2 followed by non-fixed 2 picks the second.
        for (final Iterator it = results.iterator(); it.hasNext();) {
            final PortCandidate next = (PortCandidate) it.next();
            if (bestEdge == null) {
                bestEdge = next;
            } else if (next.getCost() < bestEdge.getCost()) {
                bestEdge = next;
            }
            else if (next.getCost() == bestEdge.getCost()) {
                if (!next.isFixed() && bestEdge.isFixed()) {
                    bestEdge = next;
                }
            }
        }

        // A fixed winner also writes its coordinates for the current direction into the graph, as
        // the source point for leading candidates or the target point for trailing ones, so this
        // lookup has a side effect.
        if (bestEdge.isFixed()) {
            // Update layout
            px = bestEdge.getX(direction);
            py = bestEdge.getY(direction);
            if (horizontal) {
                graph.setSourcePoint(edge, new Point(px, py));
            }
            else {
                graph.setTargetPoint(edge, new Point(px, py));
            }
        }

        return bestEdge.getInfo(direction);
    }

    final LayoutInfo resolveVertical(final LayoutGraph graph,
            final LayoutData ld_, final app.graph.Edge edge) {
        // Mirrors resolveHorizontal for the trailing end: the default code is 1, a north or south
        // leading end gives 4, and east or west gives 1.
        final EdgeInfo router = ld_.getEdgeData(edge);
        LayoutInfo py = router.getTrailingInfo() != null ? router
                .getTrailingInfo() : pickBestResult(edge, router, graph,
                false);
        if (py == null || py.isAtAnySide()) {
            final boolean yFinal = py != null && py.isFixed();
            final LayoutInfo other = router.getLeadingInfo() != null ? router
                    .getLeadingInfo() : pickBestResult(edge, router, graph,
                    true);
            if (other == null || other.isAtAnySide()) {
                py = LayoutInfo.create((byte) 1, yFinal);
            } else {
                if (other.isAtNorth()) {
                    py = LayoutInfo.create((byte) 4, yFinal);
                } else if (other.isAtEast()) {
                    py = LayoutInfo.create((byte) 1, yFinal);
                } else if (other.isAtSouth()) {
                    py = LayoutInfo.create((byte) 4, yFinal);
                } else if (other.isAtWest()) {
                    py = LayoutInfo.create((byte) 1, yFinal);
                }
            }
        }
        return py;
    }

    public void setMaxStem(final double stem) {
        maxStem = stem;

    }

    public double getMinStem() {
        return minStem;
    }

    public void setMinStem(final double minStem) {
        this.minStem = minStem;
    }

    /**
     * Gives each end of a recorded edge that has no usable side a default info: code 2 for the
     * leading end, passed with true, and code 1 for the trailing end, passed with false. The two
     * info objects are created once and shared by all edges.
     */
    void assignDirections(final LayoutData ld_, final InfoSink sink) {
        LayoutInfo le, s;
        le = LayoutInfo.create((byte) 2);
        s = LayoutInfo.create((byte) 1);

        /* Each end of an edge without a side (or with any side) gets the
         * default side. */
        for (final EdgeCursor ec = activeEdges.cursor(); ec.ok(); ec
                .next()) {
            final app.graph.Edge e = ec
                    .edge();
            final EdgeInfo router = ld_.getEdgeData(e);
            if (router.getLeadingInfo() == null
                    || router.getLeadingInfo().isAtAnySide()) {
                sink.put(e, true, le);
            }
            if (router.getTrailingInfo() == null
                    || router.getTrailingInfo().isAtAnySide()) {
                sink.put(e, false, s);
            }
        }

    }

    /**
     * Hides every visible recorded edge whose source node is marked in the HINTED map, and does
     * nothing when that map is absent; flagEdges reinserts the same edges.
     */
    void clearFlaggedEdges(final LayoutGraph layoutGraph) {
        final DataMap flag = layoutGraph.getDataMap(LayeredLayouter.HINTED);
        if (flag == null) {
            return;
        }
        for (final EdgeCursor ec = activeEdges.cursor(); ec.ok(); ec
                .next()) {
            final app.graph.Edge e = ec
                    .edge();
            if (layoutGraph.contains(e)
                    && flag.getBool(e.source())) {
                layoutGraph.removeEdge(e);
            }
        }
    }

    /**
     * Reinserts each hidden recorded edge whose source node is marked in HINTED, undoing
     * clearFlaggedEdges for those edges.
     */
    void flagEdges(final LayoutGraph layoutGraph) {
        final DataMap flag = layoutGraph.getDataMap(LayeredLayouter.HINTED);
        if (flag == null) {
            return;
        }
        for (final EdgeCursor ec = activeEdges.cursor(); ec.ok(); ec
                .next()) {
            final app.graph.Edge e = ec
                    .edge();
            if (!layoutGraph.contains(e)
                    && flag.getBool(e.source())) {
                layoutGraph.reInsertEdge(e);
            }
        }
    }
    
    /**
     * Static access to a given hinter's stem limits.
     */
    static double getMaxStemOf(GlyphHinter h) {
        return h.maxStem;
    }
    static double getMinStemOf(GlyphHinter h)  {
        return h.minStem;

    }
}
