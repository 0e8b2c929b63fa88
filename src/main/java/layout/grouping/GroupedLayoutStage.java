package layout.grouping;

import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;

/**
 * Runs its core layouter for a grouped pipeline. The edges of one source or target group (the maps
 * under PortConstraintKeyConstants.sourceGroupKey and targetGroupKey) are routed together by the
 * layered layouter itself, so this stage routes nothing after its core.
 */
public class GroupedLayoutStage extends AbstractLayouter {
  /** Creates a stage that runs the core layouter. */
  public GroupedLayoutStage(Layouter core) {
    super(core);
  }

  /**
   * The switch of the stage, which its caller turns on only for a layered core. No part of this
   * build reads it: the grouping state that the grouped layering reads (LayeredLayouter's
   * STATE_DPKEY) is not written yet, and whether this switch is that state no file shows.
   */
  public void setEnabled(boolean enabled) {
  }

  /** Tells whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /** Runs the core layouter. */
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
  }
}
