/*
 * Moves each node's layout box a bounded step toward the center held in its NodeData and returns
 * the largest step taken. For a mapped graph, it walks the nodes of the underlying graph and uses
 * the mapper's layout provider; otherwise the graph itself serves as both.
 */
package app.layout.force;

import app.graph.DataHolder;
import app.layout.LayoutCallbacks;
import app.layout.LayoutGraph;
import app.layout.LayoutGraphMapper;
import app.layout.NodeLayout;

import java.util.Iterator;

/**
 * Delegate for displacing the nodes.
 */
public class NodeDisplacer extends AbstractLayouter {

  public NodeDisplacer(ForceLayouter forceLayouter, LayoutGraph layoutGraph) {
    super(forceLayouter, layoutGraph);
  }

  public double displaceNodes(double cutoff, double coolDown) {
    Iterator n;
    LayoutCallbacks place;
    if (graph instanceof LayoutGraphMapper) {
      app.graph.GraphInterface originals = ((LayoutGraphMapper) graph).getGraph();
      place = ((LayoutGraphMapper) graph).getProvider();
      n = originals.nodes();
    } else {
      place = graph;
      n = graph.nodes();
    }
    double maxDisplacement = 0.0d;
    // move every node towards its computed position
    while (n.hasNext()) {
      Object v = n.next();
      NodeData data = layouter.getNodeData(v);
      if (data == null) {
        // no data for this node
        continue;
      }
      NodeLayout layout = place.getNodeLayout(v);
      // try to accommodate step size
      double oldCenterX = layout.getX() + 
        layout.getWidth() / 2;
      double oldCenterY = layout.getY() + 
        layout.getHeight() / 2;
      double newCenterX = data.getX();
      double newCenterY = data.getY();
      double deltaX = newCenterX - oldCenterX;
      double deltaY = newCenterY - oldCenterY;
      double lx = Math.sqrt(deltaX * deltaX + deltaY
          * deltaY);
      // Distances of 1.5 or less are ignored, so nearly settled nodes stay put and do not count
      // toward the result.
      if (lx > 1.5d) {
        // The step is coolDown times the distance, capped at cutoff; for example, distance 10,
        // coolDown 0.3 and cutoff 2 give a step of 2.
        double stepSize = Math.min(cutoff, coolDown * lx);
        maxDisplacement = Math.max(maxDisplacement, 
            stepSize);
        // The center moves along the unit direction, and half the box size is then subtracted to
        // get the top-left corner.
        layout.setLocation(oldCenterX + stepSize * deltaX / lx 
            - layout.getWidth() / 2, oldCenterY + stepSize
            * deltaY / lx - layout.getHeight() / 2);
      }
    }
    return maxDisplacement;
  }
}
