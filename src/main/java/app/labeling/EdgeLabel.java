/*
 * Edge label piece (kind 1) that computes label layouts through the owning Strategy of an
 * EdgeDescriptor. layout fills results either with a single LayoutStep for a direct piece or with
 * the strategy's segment layouts otherwise. applyResult replaces the descriptor's user data with a
 * fresh default parameter and needs the owner to have a strategy.
 */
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

class EdgeLabel extends Piece {
    EdgeDescriptor owner;

    public EdgeLabel(int mode, EdgeDescriptor owner) {
        super(mode);
        this.kind = 1;
        this.owner = owner;
    }

    public void layout(LayoutGraph graph) {
        Strategy normal = owner.getOwner();
        Object config = owner.getUserData();
        Edge edge = graph.getEdgeOfPort(owner);
        boolean done = false;
        // Direct placement builds one box from the label size, the edge path and both end node
        // layouts. It uses the stored parameter or a default one, without saving the default back.
        if (isDirect()) {
            // Without a strategy nothing is computed and results keep their previous value.
            if (normal == null) {
                return;
            }
            if (config == null) {
                config = normal.createDefaultParameter();
            }
            OrientedBox slab;
            PointSequence path = graph.getEdgeLayout(edge);
            NodeLayout source = graph.getNodeLayout(edge.source());
            NodeLayout target = graph.getNodeLayout(edge.target());
            slab = normal.createLabelLayout(owner.getLabelPosition().getSize(), path, source, target, config);
            BendStyle bends = owner.getPortSide();
            LayoutStep result = new LayoutStep(slab, config, owner, bends.isCentered());
            results = new PointList();
            results.add(result);
            if (sizeCache.mode == 0) {
                done = true;
            }
        }
        if (!done && normal != null) {
            results = normal.createSegmentLayouts(owner, graph.getEdgeLayout(edge), graph.getNodeLayout(edge.source()),
                    graph.getNodeLayout(edge.target()));
        }
    }

    public void applyResult() {
        owner.setUserData(owner.getOwner().createDefaultParameter());
    }

    public String toString() {
        return owner.toString();
    }
}
