/*
 * Adapts the layered item base to other method names: each setter forwards to the matching
 * inherited one, and the stored layer view supplies the layer index.
 */
package app.routing;

import app.graph.Node;
import app.layout.layered.ItemBase;
import app.layout.layered.LayerView;
import app.layout.layered.NodeRecord;
import app.layout.layered.ParentItem;

/**
 * The layered item base under the names of {@link PortListener}: the node, position and record
 * setters of the layered items, and the layer that a {@link PathState} gives it.
 */
abstract class AbstractPortRecord extends ItemBase {
    /**
     * Stays null until setListener is called, and while null getSize returns -1.
     */
    private LayerView listener;

    AbstractPortRecord(ParentItem context, NodeRecord record) {
        super(context, record);
    }

    public void setListener(LayerView listener) {
        this.listener = listener;
    }

    /** The index of the layer that holds the record, or -1 when it is in none. */
    public int getSize() {
        return listener != null ? listener.getIndex() : -1;
    }

    public void setIndex(int index) {
        // The index given here becomes the item's rank.
        setRank(index);
    }

    public void addNode(Node node) {
        setNode(node);
    }

    public void setStyle(NodeRecord style) {
        setRecord(style);
    }
}
