/*
 * Hit-tests a view's graph once, in the constructor, and keeps the results for the getters. Nodes
 * are tested through their painters from the end of the painting order backwards, so the node
 * painted last, on top, wins. Edges are tested in graph order, segment by segment, against a
 * distance that stays two pixels at any zoom. A view without a graph leaves both results null.
 */
package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import java.util.List;

/**
 * What a view shows at a world point: the topmost node whose painter contains it, and the first
 * edge whose path passes within two pixels of it.
 */
class HitInfo {
  private Node node;
  private Edge edge;

  /** Hit-tests the graph of the view at the world point (x, y). */
  HitInfo(GraphView view, double x, double y) {
    final Graph graph = view.getModel();
    if (graph == null) {
      return;
    }
    // NodeSorter puts lower orders first, so the last entry is the one painted on top.
    final List realizers = new NodeSorter().sort(graph);
    // The loop stops at the first hit, so a node under another one is never reported.
    for (int i = realizers.size() - 1; i >= 0 && node == null; i--) {
      final RealizedNode r = (RealizedNode) realizers.get(i);
      if (r.getNodePainter().containsPoint(r, x, y)) {
        node = r.getNode();
      }
    }
    // Two screen pixels in world units: at zoom 2 this is 1, at zoom 0.5 it is 4.
    final double tolerance = 2 / view.getZoom();
    // A one-element array because the lambda can only write into an effectively final holder; it
    // becomes true only for the edge that ends the loop.
    final boolean[] hit = new boolean[1];
    for (EdgeCursor ec = graph.edges(); ec.ok() && edge == null; ec.next()) {
      final Edge e = (Edge) ec.current();
      // The |= keeps the flag true once any segment of the edge's path lies within the tolerance.
      Geometry.visitLines(graph.getEdgeRealizer(e),
          line -> hit[0] |= line.ptSegDist(x, y) <= tolerance);
      if (hit[0]) {
        edge = e;
      }
    }
  }

  /** Tells whether a node was hit. */
  boolean hasNode() {
    return node != null;
  }

  /** Returns the node hit, or null. */
  Node getNode() {
    return node;
  }

  /** Tells whether an edge was hit. */
  boolean hasEdge() {
    return edge != null;
  }

  /** Returns the edge hit, or null. */
  Edge getEdge() {
    return edge;
  }
}
