package app.view;

/**
 * Records whether an edge realizer was enabled when the action was created; restore gives back the
 * base action's tracker and puts that enabled state back.
 */
class ToggleAction extends EdgeStateAction {
    private final boolean state;
    private final EdgeRealizer target;
    private final EdgeStateManager tool;

    ToggleAction(final EdgeStateManager tool, final EdgeRealizer target) {
        super(tool, target);
        this.tool = tool;
        this.target = target;
        // Captured at construction, so restore undoes any later change to the realizer's enabled
        // state.
        this.state = target.isEnabled();
    }

    public void restore() {
        this.target.setTracker(this.tracker);
        this.target.setEnabled(this.state);
    }
}
