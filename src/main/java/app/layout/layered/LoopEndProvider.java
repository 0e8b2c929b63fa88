/*
 * Maps a self-loop to its target point as the graph stores it at the moment of the lookup.
 */
package app.layout.layered;

import app.graph.Edge;
import app.layout.LayoutGraph;
import app.util.Mapping;

/**
 * Gives each self-loop the point where it ends, relative to the centre of its node: its target
 * point, which the hinter took from the slot of its end or left alone for a fixed end.
 */
final class LoopEndProvider extends Mapping {
  private final LayoutGraph graph;

  LoopEndProvider(GlyphHinter outer, LayoutGraph graph, LayoutData data) {
    this.graph = graph;
  }

  public Object get(Object loop) {
    // The point is read from the graph on each call, so a target point set later is seen by later
    // lookups.
    return graph.getTargetPoint((Edge) loop);
  }
}
