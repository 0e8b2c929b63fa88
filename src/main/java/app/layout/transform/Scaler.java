/*
 * Scales node centres about the origin and, with keepAspect, the node sizes too. Settings are
 * plain fields read on each doLayoutGraph call.
 */
package app.layout.transform;

import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;

/**
 * Scales a drawing about the origin: every node centre moves to its coordinates times the scale.
 * With keepAspect the node boxes are scaled as well, so the drawing keeps its proportions;
 * without it, the default, the nodes keep their sizes.
 */
public class Scaler {
  /**
   * A scale of 1 leaves every centre in place.
   */
  private double scale = 1;
  private boolean keepAspect;

  public void setScale(double scale) {
    this.scale = scale;
  }

  public void setKeepAspect(boolean keepAspect) {
    this.keepAspect = keepAspect;
  }

  public void doLayoutGraph(LayoutGraph graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node node = nc.node();
      // Both coordinates are read before any resize. Centre (10, 4) at scale 2 goes to (20, 8),
      // and a negative scale mirrors the drawing through the origin.
      final double x = graph.getCenterX(node) * scale;
      final double y = graph.getCenterY(node) * scale;
      if (keepAspect) {
        graph.setSize(node, graph.getWidth(node) * scale, graph.getHeight(node) * scale);
      }
      // Set after the resize, so the node ends centred on the scaled point whatever setSize does
      // to its box.
      graph.setCenter(node, x, y);
    }
  }
}
