/*
 * getInt resolves the loop's side through the hinter, using the loop's own graph and the stored
 * data. It then converts that side to an index with GeometryUtil.toSideIndex, passing 0 as the
 * second argument.
 */
package app.layout.layered;

import app.graph.Edge;
import app.layout.LayoutGraph;
import app.util.Mapping;
import graph.support.GeometryUtil;

/**
 * Gives each self-loop the index of the side of its node where it starts (north 0, east 1, south 2,
 * west 3), as the hinter resolves its leading end.
 */
final class StartSideProvider extends Mapping {
  private final GlyphHinter outer;

  private final LayoutData data;

  StartSideProvider(GlyphHinter outer, LayoutData data) {
    this.outer = outer;
    this.data = data;
  }

  public int getInt(Object loop) {
    final Edge edge = (Edge) loop;
    return GeometryUtil.toSideIndex(
        outer.resolveHorizontal(graphOf(edge), data, edge).getSide(), 0);
  }

  /** Returns the graph of the loop's node; the loop is out of the graph while it is routed. */
  static LayoutGraph graphOf(Edge loop) {
    // The cast throws ClassCastException if the graph of the source node is not a LayoutGraph.
    return (LayoutGraph) loop.source().getGraph();
  }
}
