/*
 * Registers one LayoutHandlers instance on three stages of the layouter, so the pre-stage
 * listener, the per-iteration force model and the cleanup listener all come from the same handlers
 * object.
 */
package app.layout.force;

/**
 * The grouping support of a staged layouter: before the iterations, group nodes are marked and
 * sized for their content and their children are tied to them; in every iteration each group is
 * pulled towards its children; at the end the group hierarchy is released.
 */
class ToolModule implements LayoutModule {
  public void attach(StagedLayouter layouter) {
    final LayoutHandlers handlers = new LayoutHandlers();
    layouter.addPreStage(handlers.getLayoutListener());
    layouter.addEdgeStage(handlers.getForceModel());
    layouter.addLabelStage(handlers.createCleanupListener());
  }
}
