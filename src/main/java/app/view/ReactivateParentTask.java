package app.view;

/**
 * Deferred task that reactivates the parent of a NestedViewMode owner. It acts only if it is still
 * that owner's pending task and the owner is not busy, and it clears the pending slot before
 * reactivating.
 */
class ReactivateParentTask implements Runnable {
    private final ReactivationHelper tool;

    ReactivateParentTask(final ReactivationHelper tool) {
        this.tool = tool;
    }

    public void run() {
        // The identity check makes a task that a newer one has replaced do nothing.
        if (NestedViewMode.getPendingTask(ReactivationHelper.getOwner(tool)) == this
                && !NestedViewMode.isBusy(ReactivationHelper.getOwner(tool))) {
            NestedViewMode.setPendingTask(ReactivationHelper.getOwner(tool), null);
            ReactivationHelper.getOwner(tool).reactivateParent();
        }
    }
}
