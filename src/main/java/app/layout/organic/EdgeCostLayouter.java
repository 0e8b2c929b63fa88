/*
 * Runs a wrapped core layouter with the edges marked true in the auxiliary map hidden, then
 * restores them. With no core, canLayout is true and doLayout does nothing.
 */
package app.layout.organic;

import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.util.EdgeTrial;

/**
 * Core layouter that a {@link GroupedLayout} installs: it runs the wrapped core layouter with the
 * auxiliary group edges hidden, so that only the forces see them.
 */
class EdgeCostLayouter implements Layouter {
  private final DataMap auxiliary;
  private final Layouter core;

  /** Wraps the core layouter; the edges marked true in the map are the auxiliary ones. */
  EdgeCostLayouter(GroupedLayout owner, DataMap auxiliary, Layouter core) {
    this.auxiliary = auxiliary;
    this.core = core;
  }

  public boolean canLayout(LayoutGraph graph) {
    return core == null || core.canLayout(graph);
  }

  public void doLayout(LayoutGraph graph) {
    if (core == null) {
      return;
    }
    // The edges are gathered into a list first, so nothing is hidden while the graph's edge cursor
    // is still walking them.
    EdgeList hidden = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (auxiliary.getBool(ec.edge())) {
        hidden.add(ec.edge());
      }
    }
    EdgeTrial trial = new EdgeTrial(graph);
    trial.hideEdges(hidden);
    try {
      core.doLayout(graph);
    } finally {
      trial.unhideAll();
    }
  }
}
