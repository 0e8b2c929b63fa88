/*
 * Maps a Node key to half its width in the LayoutGraph that owns it, so a node 40 wide yields 20.
 */
package graph.support;

import app.graph.Node;
import app.layout.LayoutGraph;
import app.util.Mapping;

/**
 * Accesses half of <TT>LayoutGraph.getWidth()</TT> for Nodes.
 */
public final class HalfWidthAccessor extends Mapping {
  public double getDouble (final Object key) {
    final Node node = (Node) key;
    final LayoutGraph graph =
        (LayoutGraph) node.getGraph();
    return 0.5 * graph.getWidth (node);
  }
}
