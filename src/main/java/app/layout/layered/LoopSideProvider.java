/*
 * Decides the direction of a self-loop by turning the sides of its two ends into indices 0 to 3
 * and checking how far clockwise the end lies from the start.
 */
package app.layout.layered;

import app.graph.Edge;
import app.layout.LayoutGraph;
import app.util.Mapping;
import graph.support.GeometryUtil;

/**
 * Tells for each self-loop whether it runs clockwise round its node from its start to its end. With
 * the rotation that the hinter gives the slots of its ends, a loop whose end lies a quarter turn
 * clockwise on from its start (rotation 3) or on the same side (2, start at the counter-clockwise
 * end) runs clockwise; one whose end lies a quarter turn back (1) or on the opposite side (0, both
 * ends toward the side a quarter turn counter-clockwise on) runs the other way.
 */
final class LoopSideProvider extends Mapping {
  private final GlyphHinter outer;

  private final LayoutData data;

  LoopSideProvider(GlyphHinter outer, LayoutData data) {
    this.outer = outer;
    this.data = data;
  }

  public boolean getBool(Object loop) {
    final Edge edge = (Edge) loop;
    final LayoutGraph graph = StartSideProvider.graphOf(edge);
    // The start side comes from the hinter's horizontal resolution and the end side from its
    // vertical one, and the two are indexed with different second arguments, 2 and 0.
    final int start =
        GeometryUtil.toSideIndex(outer.resolveHorizontal(graph, data, edge).getSide(), 2);
    final int end = GeometryUtil.toSideIndex(outer.resolveVertical(graph, data, edge).getSide(), 0);
    // Adding 4 keeps the sum positive before masking to 0..3. For example, start 3 and end 1 give
    // (4+1-3)&3 = 2, so the loop is clockwise; start 1 and end 2 give 1, so it is not.
    return ((4 + end - start) & 3) >= 2;
  }
}
