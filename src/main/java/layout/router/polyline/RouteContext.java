/*
 * Bundles the graph, options and descriptor table of one run, fixed at construction, so the
 * router's steps can share them through one reference. DescriptorTable also holds a graph and
 * options of its own, passed in separately when it is built.
 */
package layout.router.polyline;

import app.layout.LayoutGraph;

/**
 * What one run of the polyline edge router works on: the graph, the settings and the edge
 * layout descriptors.
 */
class RouteContext {
    private final LayoutGraph graph;
    private final RoutingOptions options;
    private final DescriptorTable descriptors;

    RouteContext(LayoutGraph graph, RoutingOptions options, DescriptorTable descriptors) {
        this.graph = graph;
        this.options = options;
        this.descriptors = descriptors;
    }

    /** Returns the graph whose edges are routed. */
    public LayoutGraph getGraph() {
        return graph;
    }

    /** Returns the edge layout descriptors of the run. */
    public DescriptorTable getDescriptors() {
        return descriptors;
    }

    /** Returns the settings of the run. */
    public RoutingOptions getOptions() {
        return options;
    }
}
