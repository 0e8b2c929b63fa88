/*
 * Maps a self-loop edge to the side index of its trailing end: the outer hinter resolves the
 * edge's vertical ends in the graph that StartSideProvider finds for it, and the resolved side is
 * converted to an index.
 */
package app.layout.layered;

import app.graph.Edge;
import app.util.Mapping;
import graph.support.GeometryUtil;

/**
 * Gives each self-loop the index of the side of its node where it ends (north 0, east 1, south 2,
 * west 3), as the hinter resolves its trailing end.
 */
final class EndSideProvider extends Mapping {
  private final GlyphHinter outer;

  private final LayoutData data;

  EndSideProvider(GlyphHinter outer, LayoutData data) {
    this.outer = outer;
    this.data = data;
  }

  public int getInt(Object loop) {
    // The mapping is only meant for edges; any other key fails this cast with a
    // ClassCastException.
    final Edge edge = (Edge) loop;
    return GeometryUtil.toSideIndex(
        outer.resolveVertical(StartSideProvider.graphOf(edge), data, edge).getSide(), 0);
  }
}
