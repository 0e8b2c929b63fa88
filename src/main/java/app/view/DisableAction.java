/*
 * Restores an edge realizer by giving back the tracker kept in the EdgeStateAction base and then
 * switching the realizer off.
 */
package app.view;

class DisableAction extends EdgeStateAction {
    private final EdgeRealizer target;
    private final EdgeStateManager tool;

    DisableAction(final EdgeStateManager tool, final EdgeRealizer target) {
        super(tool, target);
        this.tool = tool;
        this.target = target;
    }

    /**
     * Disables the target whatever its state was when the action was created.
     */
    public void restore() {
        this.target.setTracker(this.tracker);
        this.target.setEnabled(false);
    }
}
