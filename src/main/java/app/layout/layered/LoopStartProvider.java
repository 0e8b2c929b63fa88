/*
 * Maps a self-loop to its start point, reading the source point from the graph and asking the
 * hinter whether the start is fixed.
 */
package app.layout.layered;

import app.geom.Point;
import app.graph.Edge;
import app.layout.LayoutGraph;
import app.util.Mapping;

/**
 * Gives each self-loop the point where it starts, relative to the centre of its node. A fixed start
 * keeps its source point. A free start took its point from a slot of the side opposite its own (the
 * hinter indexes the slots of starts by the side turned half round), so its point is turned half
 * round the centre, onto its own side, at the same place measured from that side's
 * counter-clockwise end.
 */
final class LoopStartProvider extends Mapping {
  private final GlyphHinter outer;

  private final LayoutGraph graph;

  private final LayoutData data;

  LoopStartProvider(GlyphHinter outer, LayoutGraph graph, LayoutData data) {
    this.outer = outer;
    this.graph = graph;
    this.data = data;
  }

  public Object get(Object loop) {
    final Edge edge = (Edge) loop;
    final Point p = graph.getSourcePoint(edge);
    // Negating both coordinates is a half turn about the centre. On a node 20 wide and 10 high,
    // position 4 on the north side, (-6, -5), becomes (6, 5), which is position 4 on the south
    // side. The result is a new Point, and p itself is not changed.
    return outer.resolveHorizontal(graph, data, edge).isFixed() ? p : new Point(-p.x, -p.y);
  }
}
