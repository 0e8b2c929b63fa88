/*
 * Hides each node whose location has a NaN coordinate, removes each edge with a NaN point on its
 * path, then runs the core layout and calls unhideAll on the same EdgeTrial.
 */
package app.layout;

import app.geom.Point;
import app.geom.PointCursor;
import app.geom.PointPath;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.util.EdgeTrial;

/**
 * Layouter implementation that collects the nodes and edges with invalid
 * coordinates before running the core layouter.
 */
public class ValidatingLayouter extends AbstractLayouter {

  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(LayoutGraph graph) {

    // One trial records every hide and removal from both loops, so the single unhideAll call at
    // the end covers them.
    EdgeTrial config = new EdgeTrial(graph);

    NodeCursor na = graph.nodes();
    for (; na.ok(); na.next()) {
      Node node = na.node();
      Point location = graph.getLocation(node);
      if (Double.isNaN(location.getX()) || Double.isNaN(location.getY())) {
        // node with an invalid location
        config.hide(node);
      }
    }

    EdgeCursor ph = graph.edges();      
    for (; ph.ok(); ph.next()) {
      Edge edge = ph.edge();
      PointPath path = graph.getPath(edge);

      boolean broken = false;
      // A single NaN coordinate in any point is enough; breaking at the first one removes the edge
      // only once.
      for (PointCursor bc = path.points(); bc.ok(); bc.next()) {
        Point bend = bc.point();
        broken = Double.isNaN(bend.getX())
            || Double.isNaN(bend.getY());
        if (broken) {
          // edge with an invalid point
          config.removeEdge(edge);
          break;
        }
      }
    }

    // The core layout sees the graph without the invalid elements.
    doLayoutCore(graph);
    config.unhideAll();
  }
}
