/*
 * Node label piece (kind 0) whose layout fills results from the owner's LayoutResult. A direct
 * piece gets one LayoutCell placed with the stored or default config; otherwise results get the
 * placements the LayoutResult gives for the node's layout.
 */
package app.labeling;

import app.graph.Node;
import app.graph.PointList;
import app.layout.LayoutCell;
import app.layout.LayoutGraph;
import app.layout.LayoutResult;
import app.layout.Layoutable;
import app.util.Log;
import app.geom.Size;

class NodeLabel extends Piece {
    Layoutable owner;

    public NodeLabel(int mode, Layoutable owner) {
        super(mode);
        this.kind = 0;
        this.owner = owner;
    }

    public void layout(LayoutGraph graph) {
        boolean wrapped = sizeCache.mode != 0;
        LayoutResult layout = owner.createLayout();
        Object config = owner.getUserData();
        Node node = graph.getNodeOfPort(owner);

        if (isDirect()) {
            if (layout != null) {
                if (config == null) {
                    config = layout.getDefaultConfig();
                }
                Size param = owner.getLabelPosition().getSize();
                results = new PointList();
                LayoutCell result = new LayoutCell(
                        layout.place(param, graph.getNodeLayout(node), config),
                        config, owner, false);
                results.add(result);
                if (!wrapped) {
                    return;
                }
            }
            // Reached when the owner has no LayoutResult; results keep their previous value.
            Log.warn("Label Model null !");
            if (!wrapped) {
                return;
            }
        }

        if (layout != null) {
            results = layout.place(owner, graph.getNodeLayout(node));
        }
    }

    /**
     * Calls createLayout again and needs it to return non-null.
     */
    public void applyResult() {
        owner.setUserData(owner.createLayout().getDefaultConfig());
    }

    public String toString() {
        return owner.toString();
    }
}
