/*
 * Looks up each edge's LayoutDescriptor in the data map the graph holds under DESCRIPTOR_KEY. When
 * there is none, it falls back to one shared default. Through the RoutingOptions it holds, it also
 * answers whether an edge keeps its path.
 */
package layout.router.polyline;

import app.graph.DataMap;
import app.graph.Edge;
import app.layout.LayoutGraph;

/**
 * The edge layout descriptors of a run: those registered on the graph, or the default one.
 */
class DescriptorTable {
    /** Key of the data provider of the edge layout descriptors. */
    static final Object DESCRIPTOR_KEY = PolylineEdgeRouter.DESCRIPTOR_KEY;

    private final LayoutGraph graph;
    private final RoutingOptions options;
    /**
     * This single instance, with bend cost 20 and grouped bend cost 20, is returned for every edge
     * that has no descriptor of its own.
     */
    private final LayoutDescriptor defaultDescriptor = new LayoutDescriptor(20, 20);

    DescriptorTable(LayoutGraph graph, RoutingOptions options) {
        this.graph = graph;
        this.options = options;
    }

    /** Returns the descriptor registered for the edge, or the default one. */
    public LayoutDescriptor descriptorOf(Edge edge) {
        // The map is fetched on each call, so a map registered on the graph after construction is
        // seen; a missing map or a missing value both give the default.
        DataMap map = graph.getDataMap(DESCRIPTOR_KEY);
        Object descriptor = map != null ? map.get(edge) : null;
        // A non-null value must be a LayoutDescriptor, or the cast throws ClassCastException.
        return descriptor != null ? (LayoutDescriptor) descriptor : defaultDescriptor;
    }

    /** Returns the descriptor of edges without one. */
    public LayoutDescriptor defaultDescriptor() {
        return defaultDescriptor;
    }

    /** Tells whether the edge keeps its path in this run. */
    public boolean isFixed(Edge edge, LayoutGraph graph) {
        // An edge is fixed exactly when the options do not report it as ignored for the graph
        // passed in.
        return !options.isIgnored(edge, graph);
    }

    /** Returns the tag that route alignment is created with. */
    public SyntheticTag getSyntheticTag() {
        return SyntheticTag.INSTANCE;
    }
}
