/*
 * Computes the free rectangles for one sweep direction. With neither nodes nor edges, freeSpace
 * returns the whole box as the only rectangle. Otherwise it hands node and edge cursors to
 * SegmentCollector, and returns the list that was given, together with this context, to the
 * RectangleCollector the sweep reports to. This subclass always turns border routing on, so group
 * borders block in both passes.
 */
package layout.orthogonal;

import app.graph.EdgeList;
import app.graph.NodeList;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The free space in which the router lays the segments of a route. Group nodes block along all
 * their borders, so a route between outside nodes goes around a group.
 */
class SegmentRouter extends RouteContext {
  SegmentRouter(OrthogonalEdgeRouter router) {
    super(router, true);
  }

  /**
   * Returns the free rectangles inside the box between the nodes and the edges' segments: for the
   * horizontal pass those where vertical segments may run, for the other pass those where
   * horizontal ones may.
   */
  List freeSpace(LayoutGraph graph, boolean horizontal, Rectangle2D box, NodeList nodes,
      EdgeList edges) {
    final List rectangles = new ArrayList();
    if (nodes.isEmpty() && edges.isEmpty()) {
      // the sweep emits nothing without obstacles
      rectangles.add(box);
    } else {
      SegmentCollector.collectSegmentsFor(new RectangleCollector(this, rectangles), graph,
          horizontal, box, nodes.cursor(), edges.cursor());
    }
    return rectangles;
  }
}
