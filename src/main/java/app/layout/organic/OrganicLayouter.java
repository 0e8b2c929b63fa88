/*
 * Runs a force-directed pass and then the core layouter. When the graph has a GROUP_KEY map, the
 * run is handed to a GroupedLayout with the current core, unless the core is already an
 * EdgeCostLayouter. The graph being laid out is kept in a field during the run so graphOf can
 * return it, and is cleared afterwards.
 */
package app.layout.organic;

import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.force.StagedLayouter;

/**
 * Organic layout: a force-directed layout of the nodes, followed by the core layouter. Nodes that
 * the {@link #GROUP_KEY} data provider puts into the same group are pulled together.
 */
public class OrganicLayouter extends AbstractLayouter {
  /** Key of the data provider that gives each node its group; null means no group. */
  public static final Object GROUP_KEY = "OrganicLayouter.GROUP_KEY";

  private final StagedLayouter forces = new StagedLayouter();
  private LayoutGraph graph;

  /** Tells whether the force layout and the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return forces.canLayout(graph) && canLayoutCore(graph);
  }

  /**
   * Lays out the graph by forces, then runs the core layouter. With groups, the run goes through
   * a {@link GroupedLayout} that joins the members of each group by auxiliary edges while the
   * forces act and hides them from the core layouter.
   */
  public void doLayout(LayoutGraph graph) {
    // A core that is already an EdgeCostLayouter skips the wrap, so a run with that core goes
    // straight to the forces instead of building another GroupedLayout.
    if (graph.getDataMap(GROUP_KEY) != null && !(getCoreLayouter() instanceof EdgeCostLayouter)) {
      GroupedLayout grouped = new GroupedLayout(this);
      grouped.setCoreLayouter(getCoreLayouter());
      grouped.doLayout(graph);
      return;
    }
    this.graph = graph;
    try {
      forces.doLayout(graph);
      doLayoutCore(graph);
    } finally {
      // Cleared in finally, so graphOf returns null after a run even if a layout step threw.
      this.graph = null;
    }
  }

  /** Returns the graph that the layouter is laying out, or null between runs. */
  static LayoutGraph graphOf(OrganicLayouter layouter) {
    return layouter.graph;
  }
}
