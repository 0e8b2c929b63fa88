/*
 * Runs the mode action for a click that DelayedClickHandler kept pending. When the action fires,
 * it hit-tests the pending event's coordinates and, depending on the mode's kind, hands the hit
 * node or edge to the mode. The mode receives a begin call, then the handle call, then commit, in
 * that order. The pending event is cleared afterwards, so each click is acted on at most once.
 */
package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeActionListener implements ActionListener {
    private final DelayedClickHandler tool;

    ModeActionListener(final DelayedClickHandler tool) {
        this.tool = tool;
    }

    public void actionPerformed(final ActionEvent ev) {
        if (DelayedClickHandler.getPendingEvent(tool) != null) {
            switch (DelayedClickHandler.getMode(this.tool).kind) {
                // Kind 1 acts on a hit node and kind 2 on a hit edge; any other kind only clears
                // the pending event.
                case 1:
                    applyNodeHit(tool.getHitInfo(DelayedClickHandler.getPendingEvent(tool).x, DelayedClickHandler.getPendingEvent(tool).y));
                    if (RealizedNode.alternateFlow) {
                        applyEdgeHit(tool.getHitInfo(DelayedClickHandler.getPendingEvent(tool).x, DelayedClickHandler.getPendingEvent(tool).y));
                    }
                    break;
                case 2:
                    applyEdgeHit(tool.getHitInfo(DelayedClickHandler.getPendingEvent(tool).x, DelayedClickHandler.getPendingEvent(tool).y));
                    break;
                default:
                    break;
            }

            // Cleared even when the hit found nothing, so a later action event does not reuse the
            // same click.
            DelayedClickHandler.setPendingEvent(tool, null);
        }
    }

    private void applyEdgeHit(final HitInfo hit) {
        // Nothing is begun or committed when the hit holds no edge, which leaves the mode
        // untouched.
        if (hit.hasEdge()) {
            DelayedClickHandler.getMode(tool).beginEdgeAction();
            DelayedClickHandler.getMode(tool).handleEdge(hit.getEdge());
            DelayedClickHandler.getMode(tool).commit();
        }
    }

    private void applyNodeHit(final HitInfo hit) {
        // Same sequence as applyEdgeHit but for a node, and skipped when no node was hit.
        if (hit.hasNode()) {
            DelayedClickHandler.getMode(tool).beginNodeAction();
            DelayedClickHandler.getMode(tool).handleNode(hit.getNode());
            DelayedClickHandler.getMode(tool).commit();
        }
    }
}
