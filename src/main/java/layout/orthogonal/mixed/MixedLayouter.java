/*
 * Runs an orthogonal layout by wiring a group router, a topology stage, a geometry stage, a route
 * stage and a final stage into one pipeline, choosing partition stages or grouping stages by the
 * partitioned flag. doLayout temporarily places the configuration and a per-node route map on the
 * graph, creates the node and edge maps the stages share, and runs the pipeline. It then disposes
 * those maps and restores the prior configuration value. Setters only store values; each takes
 * effect on the next doLayout, where it is copied into a particular stage.
 */
package layout.orthogonal.mixed;

import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.DataHolder;
import app.graph.NodeCursor;
import app.layout.LabelLayoutKeys;
import app.layout.LayoutConfiguration;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.core.GeometryStage;
import app.layout.core.LayoutContext;
import app.layout.core.LayoutPipeline;
import app.layout.nodes.Connection;
import app.layout.nodes.FinalStage;
import app.layout.nodes.Holder;
import layout.orthogonal.mixed.LayoutHelper;
import app.layout.nodes.Route;
import app.layout.orthogonal.Grouping;
import app.layout.orthogonal.OrthogonalKeys;
import app.layout.stages.PartitionStage;
import app.layout.stages.TopologyStage;
import app.util.IntegerUtil;
import app.util.Log;
import app.util.Statistics;
import layout.orthogonal.mixed.groups.GroupMap;
import layout.orthogonal.mixed.groups.GroupTargets;

/**
 * Layout algorithm that runs either a partitioning or a grouping stage
 * followed by an orthogonal layout pipeline.
 */
public class MixedLayouter implements Layouter, MixedConstants {
    /**
     * DataHolder data key for the configuration. It is replaced during doLayout and set back to the
     * previous value at the end.
     */
    private static final String PARTITION_ORIENTATION_KEY = "PARTITION_ORIENTATION_DPKEY";

    /**
     * Both group maps are read from graph data under the Group keys on each doLayout and handed to
     * the router setup.
     */
    private DataMap sourceGroup;
    private DataMap targetGroup;
    /**
     * Used both as the pipeline spacing and as the route spacing.
     */
    private int spacing = 25;
    private boolean partitioned;
    /**
     * Passed to the grouping stage's setDirected, so it has an effect only when not partitioned.
     */
    private boolean incremental = true;
    /**
     * Reaches the grouping stage only; partitioned mode ignores it.
     */
    private int bendLimit = 50;
    protected short sourcePort = 1;
    /**
     * targetPort, targetSide and portDirection reach the route stage as its port direction, sides
     * and bends respectively.
     */
    protected short targetPort = 0;
    protected short sourceSide = 1;
    protected short targetSide = 0;
    private short portDirection = 2;
    /**
     * Only GroupStage receives this connection, so it matters only when not partitioned.
     */
    protected Connection edgeRouter = new Holder();
    /**
     * Becomes the route stage's compact flag.
     */
    private boolean fixedEdges = false;
    /**
     * Decides whether router.cleanup runs after the pipeline; it does not set the pipeline's
     * compaction.
     */
    private boolean compact = true;
    private boolean mirrored = false;
    private boolean reversed = false;
    private boolean closed = false;
    private Grouping grouping;
    /**
     * Placed on the graph under PARTITION_ORIENTATION_KEY, wrapped by IntegerUtil.wrap, for the
     * duration of each doLayout.
     */
    private LayoutConfiguration configuration;
    private boolean straight;
    /**
     * Feeds pipeline.setCompact rather than any stage's directed flag.
     */
    private boolean directed;

    /**
     * Creates a new instance of this layout algorithm.
     */
    public MixedLayouter(LayoutConfiguration configuration) {
        // The configuration goes onto the graph only during doLayout, not here.
        this.configuration = configuration;
    }

    /**
     * @see #setGrouping(Grouping)
     */
    public Grouping getGrouping() {
        return grouping;
    }

    public void setGrouping(Grouping grouping) {
        this.grouping = grouping;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isDirected() {
        return directed;
    }

    public void setDirected(boolean directed) {
        this.directed = directed;
    }

    /**
     * @see #setStraight(boolean)
     */
    public boolean isStraight() {
        return straight;
    }

    /**
     * @param straight the flag
     * @see #isStraight()
     */
    public void setStraight(boolean straight) {
        this.straight = straight;
    }

    /**
     * @see #setSpacing(int)
     */
    public int getSpacing() {
        return spacing;
    }

    /**
     * @param spacing the spacing
     * @see #getSpacing()
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public boolean isPartitioned() {
        return partitioned;
    }

    public void setPartitioned(boolean partitioned) {
        this.partitioned = partitioned;
    }

    /**
     * @see #getSourcePort()
     */
    public void setSourcePort(short sourcePort) {
        this.sourcePort = sourcePort;
    }

    /**
     * @see #setSourcePort(short)
     */
    public short getSourcePort() {
        return sourcePort;
    }

    /**
     * @see #setTargetPort(short)
     */
    public short getTargetPort() {
        return targetPort;
    }

    /**
     * @see #getTargetPort()
     */
    public void setTargetPort(short targetPort) {
        this.targetPort = targetPort;
    }

    public short getSourceSide() {
        return sourceSide;
    }

    public void setSourceSide(short sourceSide) {
        this.sourceSide = sourceSide;
    }

    public void setTargetSide(short targetSide) {
        this.targetSide = targetSide;
    }

    public short getTargetSide() {
        return targetSide;
    }

    public void setPortDirection(short portDirection) {
        this.portDirection = portDirection;
    }

    public short getPortDirection() {
        return portDirection;
    }

    /**
     * @see #setIncremental(boolean)
     */
    public boolean isIncremental() {
        return incremental;
    }

    /**
     * @param incremental the flag
     * @see #isIncremental()
     */
    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public int getBendLimit() {
        return bendLimit;
    }

    public void setBendLimit(int bendLimit) {
        this.bendLimit = bendLimit;
    }

    public Connection getEdgeRouter() {
        return edgeRouter;
    }

    public void setEdgeRouter(Connection router) {
        this.edgeRouter = router;
    }

    public void setFixedEdges(boolean fixedEdges) {
        this.fixedEdges = fixedEdges;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Returns <code>true</code>; this layout algorithm accepts every graph.
     */
    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    /**
     * Calculates the layout for the given graph.
     * @param graph the given graph
     */
    public void doLayout(LayoutGraph graph) {
        // The previous value is kept so the final step can put it back after the run.
        LayoutConfiguration old = (LayoutConfiguration) graph.getDataMap(PARTITION_ORIENTATION_KEY).get(graph);
        graph.setData(PARTITION_ORIENTATION_KEY, IntegerUtil.wrap(configuration));

        new Statistics();

        // Every node starts with route value 5; the holder stays registered under ROUTE_KEY until
        // the key is cleared and the map disposed at the end.
        DataHolder routeMap = graph.newDataHolder();
        graph.setData(Route.ROUTE_KEY, routeMap);

        NodeCursor nodes = graph.nodes();
        while (nodes.ok()) {
            routeMap.setInt(nodes.current(), 5);
            nodes.next();
        }

        GroupRouter router = new GroupRouter();
        CostMap cb = (CostMap) graph.getData(OrthogonalKeys.EDGE_GROUPING_KEY);
        // The listener copies groupings from this map onto edges the router adds, so it is set
        // only when the map exists.
        if (cb != null) {
            router.setListener(new MaxValueListener(this, graph, cb));
        }
        router.setPartitioned(partitioned);
        // Both maps are fetched afresh on each run, so data set on the graph between runs takes
        // effect.
        sourceGroup = graph.getDataMap(Group.SOURCE_GROUP_KEY);
        targetGroup = graph.getDataMap(Group.TARGET_GROUP_KEY);
        // Node holder shared by the router, both non-partition stages and cleanup; it is disposed
        // only after cleanup has run.
        DataHolder edges = graph.newDataHolder();
        router.setup(graph, edges, sourceGroup, targetGroup, routeMap);
        LayoutPipeline pipeline = new LayoutPipeline();
        pipeline.setSpacing(spacing);
        // The directed flag, not compact, decides the pipeline's compaction.
        pipeline.setCompact(isDirected());
        pipeline.setGrouping(grouping);
        GroupMap groupMap = null;
        CostMap partition = null;
        CostMap side = null;
        CostMap target = null;
        CostMap source = null;
        TopologyStage stage1 = null;
        GeometryStage stage2 = null;
        // Partitioned mode pairs a PartitionStage with a LayoutHelper over one shared edge map;
        // otherwise a GroupMap and three edge maps feed GroupTargets and GroupStage.
        if (partitioned) {
            partition = graph.createEdgeMap();
            PartitionStage partitionStage = new PartitionStage();
            partitionStage.setSpecial(true);
            partitionStage.setMap(partition);
            stage1 = partitionStage;
            LayoutHelper cr1 = new LayoutHelper();
            cr1.setMap(partition);
            cr1.setValue(100);
            cr1.setLimit(20);
            stage2 = cr1;
        } else {
            groupMap = new GroupMap(graph);
            side = graph.createEdgeMap();
            source = graph.createEdgeMap();
            target = graph.createEdgeMap();
            // Gives the router the group map and the maps that both stages use next.
            router.setTargets(graph, groupMap, source, edges, target);
            GroupTargets groupingStage = new GroupTargets();
            groupingStage.setGroupMap(groupMap);
            // Map names cross over: source goes to setTargetMap, side to setSourceMap and target
            // to setSides; GroupStage below is wired the same way.
            groupingStage.setTargetMap(source);
            groupingStage.setFlag(true);
            groupingStage.setEdges(edges);
            groupingStage.setSourceMap(side);
            groupingStage.setSides(target);
            groupingStage.setDirected(incremental);
            groupingStage.setRouter(router.getRouter());
            groupingStage.setBendLimit(bendLimit);
            stage1 = groupingStage;
            GroupStage o1 = new GroupStage();
            o1.setMirrored(mirrored);
            o1.setGroupMap(groupMap);
            o1.setTargetMap(source);
            o1.setStraight(straight);
            o1.setSourceMap((DataMap) side);
            o1.setEdges(edges);
            o1.setSides(target);
            o1.setRouter(router.getRouter());
            o1.setEdgeRouter(edgeRouter);
            stage2 = o1;
        }
        Route route = new Route();
        route.setCompact(fixedEdges);
        route.setSpacing(getSpacing());
        route.setPortDirection(targetPort);
        route.setSides(targetSide);
        route.setBends((int) portDirection);
        route.setFlag(true);
        pipeline.setTopologyStage(stage1);
        pipeline.setGeometryStage(stage2);
        pipeline.setRoute(route);
        pipeline.setConstant(new FinalStage());
        // Label layout is enabled only when the graph carries an edge label layout map.
        boolean labels = graph.getDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY) != null;
        pipeline.setLabels(labels);
        pipeline.setReversed(reversed);

        pipeline.doReset();
        pipeline.doLayout(graph);
        // Cleanup reads the edges holder, so it must run before that holder is disposed below.
        if (compact) {
            router.cleanup(graph, edges);
        }

        // Disposes exactly the maps the matching branch created; groupMap is null in partitioned
        // mode, so the same flag must guard both places.
        if (partitioned) {
            graph.disposeEdgeMap(partition);
        } else {
            groupMap.release();
            graph.disposeEdgeMap(side);
            graph.disposeEdgeMap(source);
            graph.disposeEdgeMap(target);
        }

        graph.disposeNodeMap(edges);
        // Router state is released after the shared maps are gone.
        router.release(graph);

        // Clearing the key before disposing the map leaves no graph data pointing at a disposed
        // holder.
        graph.clearData(Route.ROUTE_KEY);
        graph.disposeNodeMap(routeMap);
        graph.setData(PARTITION_ORIENTATION_KEY, IntegerUtil.wrap(old));
    }

    /**
     * Logs how many node and edge maps are registered on the given graph; comparing counts around
     * doLayout shows whether all of its maps were disposed.
     */
    protected void printMapCounts(DataHolder graph) {
        Log.println("Node Map Count: " + graph.getRegisteredNodeMaps().length);
        Log.println("Edge Map Count: " + graph.getRegisteredEdgeMaps().length);
    }

    public void onContext(LayoutContext layoutcontext) {

    }

    public void onReset() {
    }

    /**
     * Always reports status 0; onContext and onReset do nothing.
     */
    public int getStatus() {
        return 0;
    }

}
