/*
 * Deferred refresh: passes the pending value, if there is one, to the receiver for the target,
 * then refreshes the target either way.
 */
package app.view;

class RefreshTask implements Runnable {
    private final DeferredRefresher tool;

    RefreshTask(final DeferredRefresher tool) {
        this.tool = tool;
    }

    public void run() {
        if (DeferredRefresher.getPendingValue(tool) != null) {
            DeferredRefresher.getReceiver(this.tool).update(tool.target, DeferredRefresher.getPendingValue(tool));
        }

        // Runs even when there was no pending value.
        tool.refresh(tool.target);
    }
}
