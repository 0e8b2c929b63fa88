/*
 * Lays out a graph as a ring of chosen "sequence" nodes on a circle, with the remaining nodes
 * placed inside it by force-directed runs. placeRings and placeOnCircle are the entry points.
 * Small graphs go straight to the superclass ring placement. Larger ones pick ring nodes in one of
 * three ways: by cyclic neighbour gaps in rearrangeSequence, by centroid and outlier analysis in
 * balanceNodes, or by a compaction plus radial placement in layoutCompact. Ring nodes are pinned
 * in the fixed map, free nodes are moved to the origin, and a StagedLayouter is run with ring and
 * distance forces; afterwards nodes near the outer edge join the ring and bridgeGaps inserts free
 * nodes between adjacent ring neighbours. The fixed map, sequence and nodes fields are shared by
 * all helpers and are valid only while an entry point runs; the final sequence goes to a
 * SequenceData in the graph when one is present.
 */
package app.layout.organic;

import graph.algo.GraphConnectivity;
import app.util.RadiusStrategy;
import app.algo.Trees;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.NodeList;
import app.graph.PointCursor;
import app.graph.PointList;
import app.graph.EdgeCursor;
import app.graph.SequenceData;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import app.layout.compact.CompactLayouter;
import app.layout.compact.JitterLayouter;
import app.layout.force.ConvergenceChecker;
import app.layout.compact.force.DistanceForce;
import app.layout.force.Flags;
import app.layout.compact.force.ForceModifier;
import app.layout.compact.force.RingForce;
import app.layout.force.StagedLayouter;
import app.layout.transform.Scaler;
import app.util.Comparisons;
import app.util.EdgeTrial;
import app.util.SeededRandom;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import app.geom.Size;
import app.geom.PairScanner;

/**
 * Extends RadialLayout, replaces its placeRings and placeOnCircle, and calls the superclass
 * versions to put the chosen sequence on the circle.
 */
public class CyclicLayouter extends RadialLayout {

    /**
     * Upper bound on how many times layoutInitial grows the ring radius while some node pairs are
     * still closer than the minimum distance.
     */
    private static final int ITERATION_LIMIT = 5;
    /**
     * Data-map key that applyResultPlacement looks up; assigned in the static block at the end of
     * the class.
     */
    private static final Object PERIPHERAL_SEQUENCE_KEY;

    /**
     * Marks the nodes that belong to the ring sequence. It is created at the start of placeRings'
     * force path or of placeOnCircle and disposed at the end, so the helpers that read it must run
     * in between.
     */
    private NodeBoolMap fixed;
    /**
     * Total node count of the graph; bridgeGaps stops as soon as the sequence holds this many
     * nodes.
     */
    private int nodeCount;
    /**
     * Lower bound for the ring radius, set in placeRings as the larger of the summed radius over
     * 2π and the requested distance. layoutInitial shrinks the drawing to it when fixed radius is
     * on.
     */
    private double radius;
    /**
     * Ring force of the latest force stage; layoutSpaced and layoutInitial each replace it.
     */
    private RingForce forces;
    private boolean keepOrder = false;
    /**
     * Node map that exists only during layoutSpaced's layouter run; it is read through savedMapOf.
     */
    private NodeBoolMap savedMap;
    /**
     * Nodes placed on the ring, in ring order; empty until a layout has run.
     */
    private NodeList sequence = new NodeList();
    /**
     * Nodes that rearrangeSequence and balanceNodes always put on the ring; placeRings replaces
     * null with an empty list.
     */
    private NodeList peripheralNodes;
    /**
     * Reference node order; rearrangeSequence measures cyclic gaps in this order and builds the
     * sequence from it.
     */
    private NodeList nodes;

    public boolean isKeepOrder() {
        return this.keepOrder;
    }

    /**
     * When true, both entry points take the ring from layoutCompact's radial placement instead of
     * choosing it by neighbour gaps.
     */
    public void setKeepOrder(boolean flag) {
        this.keepOrder = flag;
    }

    /**
     * Returns the list itself, not a copy. The field is reassigned by each layout, so a reference
     * held from an earlier call can go stale.
     */
    public NodeList getSequence() {
        return this.sequence;
    }

    /**
     * Besides being forced onto the ring, the size of this list raises placeRings' small-graph
     * threshold to at least that size.
     */
    public void setPeripheralNodes(NodeList list) {
        this.peripheralNodes = list;
    }

    /**
     * Precondition: the layouter's node sorter must be a ConvergenceChecker, or the cast throws
     * ClassCastException.
     */
    public void setLayoutTime(StagedLayouter layouter, long timeMs) {
        ConvergenceChecker checker = (ConvergenceChecker) layouter.getNodeSorter();
        checker.setMaxTime(timeMs);
    }

    /**
     * Entry point that returns the final ring radius. Small graphs are placed directly; otherwise
     * a ring is chosen, the interior is force-laid out, and the ring is placed again.
     */
    double placeRings(NodeCursor nodeCursor, double d) {
        this.radius = Math.max(getTotalRadius() / (Math.PI * 2.0), d);
        if (this.peripheralNodes == null) {
            this.peripheralNodes = new NodeList();
        }
        DataHolder graph = getGraph();
        // Grows roughly as 4·√n. For example, 25 nodes give (5 - 1) * 4 + 1 = 17, and since 25 >
        // 17 - 1 the force path below runs unless at least 26 peripheral nodes are set.
        int threshold = (int) ((Math.sqrt((double) graph.nodeCount()) - 1.0) * 4.0 + 1.0);
        int maxThreshold = Math.max(this.peripheralNodes.size(), threshold);
        // Set before any helper runs, so bridgeGaps has its target size.
        this.nodeCount = graph.nodeCount();
        // computeRings has walked the cursor to its end
        nodeCursor.toFirst();
        // Captures the input order that rearrangeSequence reads positions from.
        this.nodes = new NodeList(nodeCursor);
        // Small graphs put every node on one ring, starting half an angular step (π / n) in, and
        // the sequence becomes the full node list.
        if (graph.nodeCount() <= 8 || graph.nodeCount() <= maxThreshold - 1) {
            setStartAngle(Math.PI / ((double) graph.nodeCount()));
            this.sequence = this.nodes;
            return super.placeRings(this.nodes.cursor(), d);
        }

        // A new map is created on every call and disposed before returning.
        this.fixed = graph.createNodeMap();
        StagedLayouter layouter = new StagedLayouter(Boolean.FALSE.booleanValue());
        Flags flags = new Flags();
        layouter.setFlags(flags);
        layouter.setSortingEnabled(Boolean.TRUE.booleanValue());
        // Time budget in ms grows with the nodes not yet on the ring. For example, 81 nodes and an
        // empty sequence give 81^0.75 * 1000 = 27000; the next line keeps it at 500 or more.
        long timeMax = (long) (Math.pow(graph.nodeCount() - this.sequence.size(), 0.75d) * 1000.0d);
        timeMax = Math.max(timeMax, (long) 500);
        ConvergenceChecker checker = new ConvergenceChecker();
        checker.setMaxTime(timeMax);
        checker.setTolerance(0.05d);
        checker.setDamping(0.03d);
        layouter.setNodeSorter(checker);
        layouter.addPreStage(new GroupHierarchy());
        layouter.addPreStage(new NodeStyler(this));

        double ringDistance;
        // With keepOrder, layoutCompact supplies the ring; otherwise layoutSpaced selects it. Both
        // return the ring radius that layoutInitial starts from.
        if (this.keepOrder) {
            ringDistance = layoutCompact(layouter, flags);
            if (DEBUG_FLAG != 0) {
                ringDistance = layoutSpaced(layouter, d, maxThreshold, flags);
            }
        } else {
            ringDistance = layoutSpaced(layouter, d, maxThreshold, flags);
        }

        // The final force run, with the ring nodes held; its ring radius is the method's result.
        double result = layoutInitial(layouter, ringDistance, flags, getMinNodeDistance());
        // Writes the ring order to the graph's SequenceData, if it has one, before the fixed map
        // is disposed.
        applyResultPlacement();
        graph.disposeNodeMap(this.fixed);
        return result;
    }

    /**
     * Chooses the ring from a radial placement of the compacted, origin-centred graph. The
     * sequence becomes the placer's ordered nodes, and the placer's radius is returned.
     */
    private double layoutCompact(StagedLayouter layouter, Flags flags) {
        LayoutGraph layoutGraph = getGraph();
        compaction:
        {
            // Without node size awareness the graph is first compacted. The edges returned by
            // GraphConnectivity.extraEdges are removed from the graph afterwards.
            if (!isNodeSizeAware()) {
                // Reset so that a ring from an earlier run is not reused.
                this.sequence = new NodeList();
                CompactLayouter compactLayouter2 = new CompactLayouter();
                EdgeList removedEdges = new EdgeList();
                // extraEdges is only called on a non-empty graph; otherwise the empty list stays.
                if (!layoutGraph.isEmpty()) {
                    removedEdges = GraphConnectivity.extraEdges(layoutGraph);
                }
                compactLayouter2.setSpacing(0.3d);
                compactLayouter2.setStrict(Boolean.TRUE.booleanValue());
                compactLayouter2.setDense(Boolean.TRUE.booleanValue());
                compactLayouter2.setRatio(0.5d);
                compactLayouter2.setMinDistance(getMinNodeDistance());
                compactLayouter2.setMaxDistance(getMinNodeDistance());
                compactLayouter2.prepare();
                compactLayouter2.doLayout(layoutGraph);
                if (removedEdges.size() > 0) {
                    EdgeCursor it = removedEdges.cursor();
                    while (it.ok()) {
                        layoutGraph.removeEdge(it.current());
                        it.next();
                        if (DEBUG_FLAG != 0) {
                            break compaction;
                        }
                    }
                }
                // With fixed radius off, scales the compacted drawing so its farthest node lands
                // at getFixedRadius(). For example, a farthest node at 50 and a fixed radius of
                // 200 give scale 4.
                if (!isFixedRadiusEnabled()) {
                    double ringDistance = maxRadius();
                    double scale = getFixedRadius() / ringDistance;
                    Scaler scaler = new Scaler();
                    scaler.setScale(scale);
                    scaler.doLayoutGraph(layoutGraph);
                }
            }
        }
        RadialPlacer placer = new RadialPlacer();
        placer.setNodeFlags(this.fixed);
        placer.setAutoRadius(isFixedRadiusEnabled());
        // The box centre is used to shift the graph onto the origin. The box's width and height,
        // which the shift does not change, give the size-aware margin below.
        Rectangle2D rect = GraphBounds.getBoundingBox(layoutGraph, layoutGraph.nodes());
        Point point2 = new Point(rect.getCenterX(), rect.getCenterY());
        double leftPadding = point2.getX();
        double topPadding = point2.getY();
        NodeCursor it2 = layoutGraph.nodes();
        // The loop first shifts every node. Once the cursor ends, layouts that ignore node size
        // use getRadiusValue() as the margin and leave the loop; size-aware ones fall through to
        // the diagonal margin.
        while (true) {
            translation:
            {
                if (it2.ok()) {
                    layoutGraph.translateNode(it2.node(), -leftPadding, -topPadding);
                    it2.next();
                    if (DEBUG_FLAG != 0) {
                        break translation;
                    }
                    continue;
                }
                if (!isNodeSizeAware()) {
                    placer.setMargin(getRadiusValue());
                    placer.setReversed(false);
                    if (DEBUG_FLAG == 0) {
                        break;
                    }
                }
            }
            // node size aware: the margin is half the diagonal of the graph bounds
            double halfHeight = rect.getHeight() / 2.0d;
            double halfWidth = rect.getWidth() / 2.0d;
            // For example, a 60 × 80 box gives sqrt(40² + 30²) = 50.
            placer.setMargin(Math.sqrt((halfHeight * halfHeight) + (halfWidth * halfWidth)));
            placer.setReversed(false);
            break;
        }
        // A base radius is given only without fixed radius; with fixed radius the placer's
        // autoRadius is on.
        if (!isFixedRadiusEnabled()) {
            placer.setBaseRadius(getFixedRadius());
        }
        placer.doLayout(layoutGraph);
        this.sequence = placer.getOrderedNodes();
        return placer.getRadius();
    }

    /**
     * Selects ring nodes, places them, and lets a force run arrange the free nodes around them. It
     * then adds every node that ended near the outer edge to the ring, places the ring again, and
     * returns its radius.
     */
    private double layoutSpaced(StagedLayouter layouter, double ringDistance, int threshold, Flags flags) {
        double placeRings;
        LayoutGraph graph = getGraph();
        this.savedMap = graph.createNodeMap();
        RadiusStrategy radiusStrategy = getRadiusStrategy();
        // Unless node sizes matter and the strategy has a center, the ring is chosen by cyclic
        // neighbour gaps. The other branch uses balanceNodes and starts the ring at the angle of
        // its first node as seen from the strategy's center.
        if (!isNodeSizeAware() || !(radiusStrategy instanceof CenterStrategy)) {
            rearrangeSequence(threshold, graph.nodeCount());
            // Starts half an angular step in; for example, 12 ring nodes start at π / 12.
            setStartAngle(Math.PI / ((double) this.sequence.cursor().size()));
            placeRings = super.placeRings(this.sequence.cursor(), ringDistance);
        } else {
            balanceNodes();
            Node first = this.sequence.first();
            double x = ((CenterStrategy) radiusStrategy).getCenter().getX();
            double y = ((CenterStrategy) radiusStrategy).getCenter().getY();
            double x2 = graph.getCenterX(first) - x;
            double y2 = graph.getCenterY(first) - y;
            setStartAngle(Math.atan2(y2, x2));
            placeRings = super.placeRings(this.sequence.cursor(), ringDistance);
            if (DEBUG_FLAG != 0) {
                rearrangeSequence(threshold, graph.nodeCount());
                setStartAngle(Math.PI / ((double) this.sequence.cursor().size()));
                placeRings = super.placeRings(this.sequence.cursor(), ringDistance);
            }
        }

        // Free nodes restart from the origin, so the force run spreads them outward from the
        // centre.
        clearUnfixed();
        this.forces = new CenterForce(this);
        // The inner radius equals the ring radius and the outer radius is a fifth of it; for
        // example, a ring radius of 100 gives 100 and 20.
        this.forces.setInnerRadius(placeRings);
        this.forces.setOuterRadius(placeRings * 0.2d);
        ForceModifier forceModifier = new ForceModifier(this.forces, ForceModifier.CENTER_MODE, 0.0d, 1.0d);
        forceModifier.setWeight(1.0d);
        forceModifier.setMode(ForceModifier.CENTER_SCALING);
        layouter.addEdgeStage(forceModifier);
        SpacingStage spacingStage = new SpacingStage(this);
        layouter.addFinalStage(spacingStage);
        spacingStage.setInnerRadius(placeRings);
        spacingStage.setOuterRadius(placeRings * 0.2d);
        layouter.setDefaultDistance(getMinNodeDistance());
        layouter.setMinDistance(getMinNodeDistance());
        flags.setSpacing(2.0d);
        layouter.doLayoutCore(graph);
        // These are registered only after the run above has finished; the same layouter instance
        // is then passed on to layoutInitial.
        layouter.addLabelStage(spacingStage);
        layouter.setCenterModifier(forceModifier);
        graph.disposeNodeMap(this.savedMap);
        double maxRadius = maxRadius();
        // Nodes within max(radiusValue / 2, minNodeDistance) of the farthest distance join the
        // ring. For example, a max radius of 200, radiusValue 30 and min distance 20 give a cutoff
        // of 200 - 20 = 180.
        markOuterNodes(maxRadius, Math.max(getRadiusValue() / 2.0d, getMinNodeDistance()));
        // Inserts free nodes whose two ring neighbours are now adjacent in the sequence.
        bridgeGaps();
        Node first2 = this.sequence.first();
        // The ring starts at the first node's current angle around the origin, so placing it again
        // keeps its rotation.
        setStartAngle(Math.atan2(graph.getCenterY(first2), graph.getCenterX(first2)));
        return super.placeRings(this.sequence.cursor(), maxRadius);
    }

    /**
     * Runs the force layout with the ring held by a RingForce and node spacing kept by a
     * DistanceForce, then places the ring again. With fixed radius on, it also widens the layout
     * until no node pair is too close or the step limit is reached. Returns the ring radius.
     */
    private double layoutInitial(StagedLayouter layouter, double ringDistance, Flags flags, double minNodeDistance) {
        if (isFixedRadiusEnabled() && isNodeSizeAware()) {
            // With node sizes taken into account, the ring needs at least the summed radius
            // divided by 2π.
            ringDistance = Math.max(ringDistance, getTotalRadius() / (Math.PI * 2.0d));
        }
        LayoutGraph graph = getGraph();
        // Shrinks the whole drawing so the ring fits the radius from placeRings. For example, a
        // ring of 150 and a radius of 100 give scale 2/3 and a ring distance of 100.
        if (isFixedRadiusEnabled() && ringDistance > this.radius) {
            double scale = this.radius / ringDistance;
            Scaler scaler = new Scaler();
            scaler.setScale(scale);
            scaler.setKeepAspect(Boolean.FALSE.booleanValue());
            scaler.doLayoutGraph(graph);
            ringDistance = this.radius;
        }

        flags.setPadding(3.0d);
        layouter.setMinDistance(minNodeDistance);
        layouter.setDefaultDistance(minNodeDistance);
        ForceModifier forceModifier = new ForceModifier(new DistanceForce(), ForceModifier.DISTANCE_MODE, 0.0d, Math.max(minNodeDistance, getRadiusValue()));
        ((DistanceForce) forceModifier.getModifier()).setDistance(minNodeDistance);
        forceModifier.setWeight(0.25d);
        forceModifier.setMode(ForceModifier.DISTANCE_SCALING);
        layouter.addEdgeStage(forceModifier);
        this.forces = new RingForce();
        // For example, ringDistance 100, minNodeDistance 20 and radiusValue 30 give a half
        // distance of 15, an inner radius of 85 and an outer radius of 15.
        double halfDistance = Math.max(minNodeDistance / 2.0d, getRadiusValue() / 2.0d);
        this.forces.setInnerRadius(ringDistance - halfDistance);
        this.forces.setOuterRadius(halfDistance);
        ForceModifier forceModifier2 = new ForceModifier(this.forces, ForceModifier.CENTER_MODE, 0.0d, 1.0d);
        layouter.addEdgeStage(forceModifier2);
        forceModifier2.setWeight(1.0d);
        long delay;
        // Time budget: with fixed radius and no keepOrder it is the layouter graph's elapsed time;
        // otherwise it grows with the nodes off the ring, as in placeRings. Both are raised to at
        // least 200 ms.
        if (isFixedRadiusEnabled() && !this.keepOrder) {
            delay = layouter.getLayoutGraph().getElapsedTime();
            if (DEBUG_FLAG != 0) {
                delay = (long) (Math.pow(graph.nodeCount() - this.sequence.size(), 0.75d) * 1000.0d);
            }
        } else {
            delay = (long) (Math.pow(graph.nodeCount() - this.sequence.size(), 0.75d) * 1000.0d);
        }
        setLayoutTime(layouter, Math.max(200L, delay));
        layouter.doLayoutCore(graph);
        if (isFixedRadiusEnabled()) {
            // The fixed seed keeps the jitter the same on every run.
            SeededRandom random = new SeededRandom(42L);
            new JitterLayouter(random, minNodeDistance).doLayout(graph);
        }
        double circle = ringDistance;
        // The farthest node after the run sets the ring radius, and nodes within radiusValue / 2
        // of it join the ring.
        double innerRadius = maxRadius();
        markOuterNodes(innerRadius, getRadiusValue() / 2.0d);
        Node first = this.sequence.first();
        double angle = Math.atan2(graph.getCenterY(first), graph.getCenterX(first));
        // With fixed radius, the ring is placed again at the measured radius and the result
        // becomes the returned value. Otherwise it goes through the superclass placeOnCircle with
        // distance 0.
        if (isFixedRadiusEnabled()) {
            setStartAngle(angle);
            innerRadius = super.placeRings(this.sequence.cursor(), innerRadius);
            if (DEBUG_FLAG != 0) {
                setStartAngle(angle);
                super.placeOnCircle(this.sequence.cursor(), 0.0d);
            }
        } else {
            setStartAngle(angle);
            super.placeOnCircle(this.sequence.cursor(), 0.0d);
        }

        // When the loop ends, x2 holds the largest width or height of any ring node.
        double x2 = 0.0d;
        NodeCursor nodeCursor = this.sequence.cursor();
        double extentSize;
        while (true) {
            if (nodeCursor.ok()) {
                Size nodeExtent = graph.getSize(nodeCursor.node());
                x2 = Math.max(x2, nodeExtent.getHeight());
                extentSize = Math.max(x2, nodeExtent.getWidth());
                if (DEBUG_FLAG != 0) {
                    break;
                }
                x2 = extentSize;
                nodeCursor.next();
                continue;
            }
            // Ratio of the ring's free room to the earlier ring distance. For example, a ring
            // radius of 200, a largest side of 20 and a ring distance of 100 give 1.8.
            extentSize = (innerRadius - x2) / circle;
            break;
        }

        // Only a ratio above 1 moves the free nodes, and it always moves them outward.
        if (extentSize > 1.0d) {
            scaleUnfixed(extentSize);
        }

        if (isFixedRadiusEnabled()) {
            // Node pairs whose enlarged boxes meet, reduced to those still closer than
            // minNodeDistance.
            PointList pointList = collectCandidates(graph.nodes(), minNodeDistance);
            pruneNodes(pointList, minNodeDistance);
            double radiusVar = innerRadius;
            // Each step adds a fifth of the largest ring-node side, with a minimum of 5. For
            // example, a side of 20 gives 5, so a radius of 100 scales first by 105 / 100.
            double effectiveStep = Math.max(x2 / 5.0d, 5.0d);
            int steps = 0;
            do {
                // Stops once no pair is too close or after ITERATION_LIMIT growth steps. The value
                // returned is innerRadius as measured before the growth.
                if (pointList.isEmpty() || steps++ >= ITERATION_LIMIT) {
                    return innerRadius;
                }
                double nextRadius = radiusVar + effectiveStep;
                scaleNodes(nextRadius / radiusVar);
                pruneNodes(pointList, minNodeDistance);
                radiusVar = nextRadius;
            } while (DEBUG_FLAG == 0);
        }

        return innerRadius;
    }

    /**
     * Scales every node centre about the origin, ring nodes included; scale 1.05 moves (100, 0) to
     * (105, 0).
     */
    private void scaleNodes(double scale) {
        LayoutGraph graph = getGraph();
        NodeCursor nodeCursor = graph.nodes();
        while (nodeCursor.ok()) {
            Node node = nodeCursor.node();
            double x = graph.getCenterX(node) * scale;
            double y = graph.getCenterY(node) * scale;
            graph.setCenter(node, x, y);
            nodeCursor.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
    }

    /**
     * Grows the box by area on every side: a 10 × 10 box at (0, 0) with area 5 becomes 20 × 20 at
     * (-5, -5).
     */
    private static Bounds enlarge(Bounds bounds, double area) {
        return new Bounds(bounds.getX() - area, bounds.getY() - area, bounds.getWidth() + (2.0d * area), bounds.getHeight() + (2.0d * area));
    }

    /**
     * Keeps only the pairs whose NodePairFilter still reports them closer than minNodeDistance.
     * Every element must be a NodePairFilter, or the cast fails.
     */
    private void pruneNodes(PointList pointList, double minNodeDistance) {
        PointCursor it = pointList.cursor();
        while (it.ok()) {
            if (!((NodePairFilter) it.current()).isShorterThan(minNodeDistance)) {
                pointList.remove(it);
            }
            it.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
    }

    /**
     * Wraps each node in a box enlarged by half the minimum distance on each side, so the boxes of
     * two nodes with a gap below minNodeDistance overlap. PairScanner and CandidateSorter then
     * produce the list that pruneNodes filters.
     */
    private PointList collectCandidates(NodeCursor nodeCursor, double minNodeDistance) {
        PointList nodeSlots = new PointList();
        double offset = minNodeDistance * 0.5d;
        while (nodeCursor.ok()) {
            Node node = nodeCursor.node();
            LayoutGraph graph = getGraph();
            nodeSlots.add(new NodeSlot(node, enlarge(graph.nodeBounds(node), offset)));
            nodeCursor.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        CandidateSorter comparator = new CandidateSorter(this);
        PairScanner.scan(nodeSlots, comparator);
        return comparator.getSorted();
    }

    /**
     * Picks ring nodes by score. Each free node's score is the sum, over its edges, of the cyclic
     * gap to the neighbour in the input order. After sorting by score, the first limit nodes and
     * every node scoring zero or less are fixed, and the sequence is the fixed nodes in input
     * order.
     */
    private void rearrangeSequence(int limit, int totalNodes) {
        LayoutGraph graph = getGraph();
        // Used as an int map that holds the scores.
        NodeBoolMap counts = graph.createNodeMap();
        int nodeCount = graph.nodeCount();
        if (this.peripheralNodes != null) {
            Iterator it = this.peripheralNodes.iterator();
            while (it.hasNext()) {
                Node node = (Node) it.next();
                // Peripheral nodes are fixed up front, so they score -1 below.
                this.fixed.setBool(node, true);
                if (DEBUG_FLAG != 0) {
                    break;
                }
            }
        }
        Node[] array = this.nodes.toArray();
        NodeBoolMap orderMap = graph.createNodeMap();
        int i = 0;
        NodeCursor nodeCursor = this.nodes.cursor();
        while (nodeCursor.ok()) {
            orderMap.setInt(nodeCursor.node(), i);
            nodeCursor.next();
            i++;
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        boolean isTree = Trees.isTree(graph);
        // every free node is weighted by the cyclic distances to its neighbours in the current order
        for (int count = 0; count < array.length; count++) {
            Node node3 = array[count];
            if (this.fixed.getBool(node3)) {
                counts.setInt(node3, -1);
            } else if (isTree && node3.degree() == 1) {
                counts.setInt(node3, 0);
            } else {
                int other = 0;
                EdgeCursor edgeCursor = node3.edges();
                while (edgeCursor.ok()) {
                    int position = orderMap.getInt(edgeCursor.current().opposite(node3));
                    int distance;
                    // Cyclic gap minus one, so adjacent neighbours add 0. For example, with 10
                    // nodes, a node at 1 and a neighbour at 8 give min(7, 10 + 1 - 8) - 1 = 2.
                    if (count > position) {
                        distance = Math.min(count - position, position + nodeCount - count) - 1;
                    } else {
                        distance = Math.min(position - count, nodeCount + count - position) - 1;
                    }
                    other += distance;
                    edgeCursor.next();
                    if (DEBUG_FLAG != 0) {
                        break;
                    }
                }
                counts.setInt(node3, other);
            }
        }
        Comparisons.sort(array, Comparisons.comparator(counts));
        int bucket = 0;
        int index = 0;
        while (index < totalNodes) {
            Node node4 = array[index];
            // The first limit nodes in sorted order are fixed, and so is every later node with a
            // score of 0 or less.
            if (bucket < limit || counts.getInt(node4) <= 0) {
                this.fixed.setBool(node4, true);
                bucket++;
            }
            index++;
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        // Built from the input order, not the sorted array, so the ring keeps the original cyclic
        // order.
        NodeList selected = new NodeList();
        NodeCursor nodeIt = this.nodes.cursor();
        while (nodeIt.ok()) {
            Node nodeRef = nodeIt.node();
            if (this.fixed.getBool(nodeRef)) {
                selected.add(nodeRef);
            }
            nodeIt.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        this.sequence = selected;
        if (this.sequence.size() <= totalNodes) {
            bridgeGaps();
        }
        graph.disposeNodeMap(counts);
        graph.disposeNodeMap(orderMap);
    }

    /**
     * Inserts free nodes into the ring. A node with exactly two fixed neighbours whose entries in
     * the sequence are partners is added at those neighbours and fixed. Passes repeat while any
     * insertion happens, since one insertion can make another node insertable, and the method
     * stops once the sequence holds every node.
     */
    private void bridgeGaps() {
        if (this.sequence.size() >= this.nodeCount) {
            return;
        }
        NodeList position = new NodeList();
        LayoutGraph graph = getGraph();
        NodeCursor nodeCursor = graph.nodes();
        while (nodeCursor.ok()) {
            Node node = nodeCursor.node();
            if (!this.fixed.getBool(node)) {
                position.add(node);
            }
            nodeCursor.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }

        // a free node whose two fixed neighbours are adjacent in the sequence is inserted between them
        boolean changed = true;
        while (changed) {
            changed = false;
            NodeCursor cursor = position.cursor();
            while (cursor.ok()) {
                Node pos = cursor.node();
                NodeList neighbours = new NodeList();
                NodeCursor nc = pos.neighbors();
                while (nc.ok()) {
                    Node neighbour = nc.node();
                    if (this.fixed.getBool(neighbour)) {
                        neighbours.add(neighbour);
                    }
                    nc.next();
                    if (DEBUG_FLAG != 0) {
                        break;
                    }
                }

                // A node with one, or with three or more, fixed neighbours stays free.
                if (neighbours.size() == 2) {
                    Node node1 = neighbours.first();
                    Node node2 = neighbours.last();
                    NodeCursor2 firstCell = this.sequence.groupOf(node1);
                    NodeCursor2 lastCell = this.sequence.groupOf(node2);
                    // Both directions are checked, so the insertion does not depend on which
                    // neighbour was listed first.
                    if (this.sequence.partnerOf(firstCell) == lastCell) {
                        this.sequence.setGroup(pos, firstCell);
                        this.fixed.setBool(pos, true);
                        position.remove(pos);
                        changed = true;
                    } else if (this.sequence.partnerOf(lastCell) == firstCell) {
                        this.sequence.setGroup(pos, lastCell);
                        this.fixed.setBool(pos, true);
                        position.remove(pos);
                        changed = true;
                    }
                }

                if (this.sequence.size() >= this.nodeCount) {
                    return;
                }
                cursor.next();
                if (DEBUG_FLAG != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Scales only the free nodes about the origin, leaving ring nodes where they were placed.
     */
    private void scaleUnfixed(double scale) {
        LayoutGraph graph = getGraph();
        NodeCursor nodeCursor = graph.nodes();
        while (nodeCursor.ok()) {
            Node node = nodeCursor.node();
            if (!this.fixed.getBool(node)) {
                graph.setCenter(node, graph.getCenterX(node) * scale, graph.getCenterY(node) * scale);
            }
            nodeCursor.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
    }

    /**
     * Largest distance of any node centre from the origin; 0 for an empty graph.
     */
    private double maxRadius() {
        double max = 0.0d;
        LayoutGraph graph = getGraph();
        NodeCursor nodeCursor = graph.nodes();
        while (nodeCursor.ok()) {
            Node node = nodeCursor.node();
            double x = graph.getCenterX(node);
            double y = graph.getCenterY(node);
            double distance = Math.max(max, Math.sqrt(x * x + y * y));
            if (DEBUG_FLAG != 0) {
                return distance;
            }
            max = distance;
            nodeCursor.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        return max;
    }

    /**
     * Fixes every node at least outerRadius - tolerance from the origin, then rebuilds the
     * sequence from all fixed nodes, old and new, sorted by SequenceComparator. Nodes fixed
     * earlier stay on the ring even if they moved inward.
     */
    private void markOuterNodes(double outerRadius, double tolerance) {
        NodeList outerNodes = new NodeList();
        LayoutGraph graph = getGraph();
        NodeCursor nodeCursor = graph.nodes();
        while (nodeCursor.ok()) {
            Node node = nodeCursor.node();
            double x = graph.getCenterX(node);
            double y = graph.getCenterY(node);
            double distance = Math.sqrt(x * x + y * y);
            if (DEBUG_FLAG != 0) {
                return;
            }
            if (distance >= outerRadius - tolerance) {
                this.fixed.setBool(node, true);
            }
            if (this.fixed.getBool(node)) {
                outerNodes.add(node);
            }
            nodeCursor.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        Comparisons.sort(outerNodes, new SequenceComparator(this, graph));
        this.sequence = outerNodes;
    }

    /**
     * Single-circle counterpart of placeRings. It builds its own fixed map and node list and
     * selects ring nodes by neighbour gap with a limit of 8, unless keepOrder calls for
     * layoutCompact; the rest are laid out by layoutInitial.
     */
    void placeOnCircle(NodeCursor nodeCursor, double distance) {
        LayoutGraph graph = getGraph();
        this.fixed = graph.createNodeMap();
        this.nodes = new NodeList(nodeCursor);
        StagedLayouter layouter = new StagedLayouter(false);
        Flags flags = new Flags();
        layouter.setFlags(flags);
        layouter.setSortingEnabled(true);
        layouter.addPreStage(new GroupHierarchy());
        layouter.addPreStage(new NodeStyler(this));
        this.nodeCount = graph.nodeCount();
        if (!this.keepOrder) {
            rearrangeSequence(8, this.nodeCount);
            // If the graph is small or the selection already holds every node, all nodes go on the
            // circle directly.
            if (graph.nodeCount() <= 8 || graph.nodeCount() <= this.sequence.size()) {
                setStartAngle(Math.PI / ((double) graph.nodeCount()));
                super.placeOnCircle(this.nodes.cursor(), 0.0d);
                this.sequence = this.nodes;
                return;
            }
            setStartAngle(Math.PI / ((double) this.sequence.size()));
            super.placeOnCircle(this.sequence.cursor(), 0.0d);
            clearUnfixed();
            // The minimum node distance shrinks with graph size; for example, a fixed radius of
            // 300 and 36 nodes give 300 / 6 = 50.
            layoutInitial(layouter, getFixedRadius(), flags, getFixedRadius() / Math.sqrt(graph.nodeCount()));
            if (DEBUG_FLAG != 0) {
                layoutCompact(layouter, flags);
                layoutInitial(layouter, getFixedRadius(), flags, getFixedRadius() / Math.sqrt(graph.nodeCount()));
            }
        } else {
            layoutCompact(layouter, flags);
            layoutInitial(layouter, getFixedRadius(), flags, getFixedRadius() / Math.sqrt(graph.nodeCount()));
        }
        graph.disposeNodeMap(this.fixed);
        applyResultPlacement();
    }

    /**
     * Hands the final ring order to the SequenceData stored under PERIPHERAL_SEQUENCE_KEY; a
     * missing map or a map of any other type is ignored.
     */
    private void applyResultPlacement() {
        LayoutGraph graph = getGraph();
        DataMap sdp = graph.getDataMap(PERIPHERAL_SEQUENCE_KEY);
        if (sdp == null || !(sdp instanceof SequenceData)) {
            return;
        }
        SequenceData sequenceData = (SequenceData) sdp;
        sequenceData.apply(graph, this.sequence);
    }

    /**
     * Moves every free node to the origin so that the next force run starts them from the centre;
     * ring nodes keep their places.
     */
    void clearUnfixed() {
        LayoutGraph layoutGraph = getGraph();
        NodeCursor it = layoutGraph.nodes();
        while (it.ok()) {
            Node node = it.node();
            if (!this.fixed.getBool(node)) {
                layoutGraph.setCenter(node, 0.0d, 0.0d);
            }
            it.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
    }

    /**
     * Chooses the ring around the node centroid. Outliers are hidden during a reversed
     * RadialPlacer run at the mean distance. Then nodes at least mean - radiusValue from the new
     * centroid, plus peripheral nodes, are fixed, and the sequence follows the strategy's node
     * order.
     */
    private void balanceNodes() {
        LayoutGraph graph = getGraph();
        Point centroid = centroidOf(graph.nodes());
        double sum = 0.0d;
        double sumSq = 0.0d;
        double n = (double) graph.nodeCount();
        NodeCursor it = graph.nodes();
        while (it.ok()) {
            Node node = it.node();
            double dist = centroid.distanceTo(graph.getCenter(node));
            sum += dist;
            sumSq += dist * dist;
            it.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        double mean = sum / n;
        // Sample variance with n - 1: distances 1 and 3 give (10 * 2 - 16) / (2 * 1) = 2. With a
        // single node this is 0 / 0, which is NaN, so the spread test below fails and no node is
        // hidden.
        double variance = ((sumSq * n) - (sum * sum)) / (n * (n - 1.0d));
        // Rounding can push the difference slightly below zero; clamping keeps sqrt defined.
        if (variance < 0.0d) {
            variance = 0.0d;
        }
        double stdDev = Math.sqrt(variance);
        // nodes further than two standard deviations from the mean distance are left out of the placement
        NodeList fixedList = new NodeList();
        if (stdDev > 0.1d) {
            NodeCursor it2 = graph.nodes();
            while (it2.ok()) {
                Node node2 = it2.node();
                double dist2 = centroid.distanceTo(graph.getCenter(node2));
                if (dist2 < mean - (2.0d * stdDev) || dist2 > mean + (2.0d * stdDev)) {
                    fixedList.add(node2);
                }
                it2.next();
                if (DEBUG_FLAG != 0) {
                    break;
                }
            }
        }
        EdgeTrial trial = new EdgeTrial(graph);
        trial.hide(fixedList);
        RadialPlacer placer = new RadialPlacer();
        placer.setReversed(true);
        placer.setCenter(centroid);
        placer.setNodeFlags(this.fixed);
        placer.setAutoRadius(false);
        placer.setBaseRadius(mean);
        placer.setMargin(mean);
        placer.setReversed(true);
        placer.doLayout(graph);
        NodeList sequenceList = placer.getOrderedNodes();
        // Hidden nodes are restored before distances are measured over the whole graph.
        trial.unhideAll();
        // Centroid and mean distance are taken over the placer's ordered nodes only.
        Point newCentroid = centroidOf(sequenceList.cursor());
        double totalLen = 0.0d;
        double count = (double) sequenceList.size();
        NodeCursor it3 = sequenceList.cursor();
        while (it3.ok()) {
            totalLen += newCentroid.distanceTo(graph.getCenter(it3.node()));
            it3.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        mean = totalLen / count;
        NodeCursor it4 = graph.nodes();
        while (it4.ok()) {
            Node node3 = it4.node();
            double dist3 = newCentroid.distanceTo(graph.getCenter(node3));
            // For example, a mean of 100 and radiusValue 30 fix every node at distance 70 or more
            // from the new centroid.
            if (dist3 >= mean - getRadiusValue()) {
                this.fixed.setBool(node3, true);
            }
            it4.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        if (this.peripheralNodes != null) {
            Iterator periph = this.peripheralNodes.iterator();
            while (periph.hasNext()) {
                Node node4 = (Node) periph.next();
                this.fixed.setBool(node4, true);
                if (DEBUG_FLAG != 0) {
                    break;
                }
            }
        }
        this.sequence = new NodeList();
        RadiusStrategy strategy = getRadiusStrategy();
        // The strategy's center moves to the new centroid before it orders the nodes; layoutSpaced
        // later reads this center for the start angle.
        if (strategy instanceof CenterStrategy) {
            ((CenterStrategy) strategy).setCenter(new Point(newCentroid.getX(), newCentroid.getY()));
        }
        // nodes now holds the strategy's order, replacing the input order.
        this.nodes = new NodeList(strategy.orderNodes(graph));
        NodeCursor it5 = this.nodes.cursor();
        while (it5.ok()) {
            Node node5 = it5.node();
            if (this.fixed.getBool(node5)) {
                this.sequence.append(node5);
            }
            it5.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
    }

    /**
     * Centre of the bounding box of all nodes, unlike centroidOf, which averages the node centres.
     */
    private Point computeCenter() {
        LayoutGraph layoutGraph = getGraph();
        Rectangle2D bounds = GraphBounds.getBoundingBox(layoutGraph, layoutGraph.nodes());
        return new Point(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * Rewinds the cursor first, so an already consumed cursor still works. An empty cursor gives 0
     * / 0, which is NaN in both coordinates.
     */
    private Point centroidOf(NodeCursor it) {
        LayoutGraph graph = getGraph();
        double centerX = 0.0d;
        double centerY = 0.0d;
        it.toFirst();
        while (true) {
            if (it.ok()) {
                Node node = it.node();
                centerX += graph.getCenterX(node);
                centerY += graph.getCenterY(node);
                it.next();
                if (DEBUG_FLAG != 0) {
                    break;
                }
                continue;
            }
            centerX /= (double) it.size();
            centerY /= (double) it.size();
            break;
        }
        return new Point(centerX, centerY);
    }

    /**
     * Static read access from outside the class; this and the three accessors below return the
     * fields themselves, not copies.
     */
    static NodeList sequenceOf(CyclicLayouter layouter) {
        return layouter.sequence;
    }

    static NodeBoolMap savedMapOf(CyclicLayouter layouter) {
        return layouter.savedMap;
    }

    static NodeBoolMap fixedOf(CyclicLayouter layouter) {
        return layouter.fixed;
    }

    static RingForce forcesOf(CyclicLayouter layouter) {
        return layouter.forces;
    }

    static {
        // The key is a fixed string, and applyResultPlacement is the only reader.
        PERIPHERAL_SEQUENCE_KEY = "y.layout.circular.OrganicCyclicLayouter.PERIPHERAL_SEQUENCE_DPKEY";
    }
}
