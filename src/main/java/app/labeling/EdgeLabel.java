package app.labeling;

import app.graph.Edge;
import app.graph.PointList;
import app.layout.BendStyle;
import app.layout.EdgeDescriptor;
import app.layout.LayoutGraph;
import app.layout.LayoutStep;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import app.layout.Strategy;
import app.geom.OrientedBox;

/**
 * Candidate piece for one edge label; kind 1 marks it as an edge piece.
 */
class EdgeLabel extends Piece {
    EdgeDescriptor owner;

    public EdgeLabel(int mode, EdgeDescriptor owner) {
        super(mode);
        this.kind = 1;
        this.owner = owner;
    }

    public void layout(LayoutGraph graph) {
        Strategy normal = owner.getStrategy();
        Object config = owner.getConfig();
        Edge edge = graph.edgeOf(owner);
        boolean done = false;
        // Direct mode builds one result from the label parameter and the current config, or the
        // strategy's default config. Without a strategy nothing is produced.
        if (isDirect()) {
            if (normal == null) {
                return;
            }
            if (config == null) {
                config = normal.getDefaultConfig();
            }
            OrientedBox slab;
            PointSequence path = graph.pointsOf(edge);
            NodeLayout source = graph.layoutOf(edge.source());
            NodeLayout target = graph.layoutOf(edge.target());
            slab = normal.route(owner.getLabel().getParameter(), path, source, target, config);
            BendStyle bends = owner.getBendStyle();
            LayoutStep result = new LayoutStep(slab, config, owner, bends.getMode());
            results = new PointList();
            results.add(result);
            if (sizeCache.mode == 0) {
                done = true;
            }
        }
        // Otherwise the strategy routes every candidate for the owner between the two end anchors.
        if (!done) {
            results = normal.route(owner, graph.pathOf(edge), graph.anchorOf(edge.source()),
                    graph.anchorOf(edge.target()));
        }
    }

    /**
     * Overwrites the owner's config with the strategy's default config.
     */
    public void applyResult() {
        owner.setConfig(owner.getStrategy().getDefaultConfig());
    }

    public String toString() {
        return owner.toString();
    }
}
