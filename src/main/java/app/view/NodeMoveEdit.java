package app.view;

import app.graph.Node;
import app.graph.NodeList;
import app.view.grouping.GroupNodeUtil;

public class NodeMoveEdit extends GraphEdit {
    final GroupNodeUtil mapper;
    /**
     * Holds the parent to apply next; each undo or redo swaps it with the parent it replaces.
     */
    Node node;
    NodeList position;

    public NodeMoveEdit(final Node node, final NodeList position, final GroupNodeUtil mapper) {
        this.node = node;
        this.position = position;
        this.mapper = mapper;
    }

    public void undo() {
        // Swap the current parent with the stored one, so redo is the same step.
        final Node parent = this.mapper.getParentNode(this.position.first());
        // Only the first node's parent is read, so all nodes in position are taken to share one
        // parent.
        this.mapper.setParentNode(this.position, this.node);
        this.node = parent;
    }

    public void redo() {
        this.undo();
    }
}
