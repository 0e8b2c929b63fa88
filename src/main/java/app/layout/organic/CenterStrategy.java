/*
 * Orders nodes by the angle of their centres about a settable point, measured from the layout's
 * start angle. Every angle is normalized into the range 0 up to 2π, and the sorted list's cursor
 * is returned. The centre starts at the origin.
 */
package app.layout.organic;

import app.geom.Point;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.RadiusStrategy;

/**
 * Orders the nodes by the angle of their centers around a center point, counted from the start
 * angle of the circular layout, so that a new layout keeps the circular order of the nodes.
 */
class CenterStrategy implements RadiusStrategy {
  private final RadialLayout layout;
  private Point center = new Point(0, 0);

  CenterStrategy(RadialLayout layout) {
    this.layout = layout;
  }

  /** Returns the point around which the angles are measured. */
  public Point getCenter() {
    return center;
  }

  /** Sets the point around which the angles are measured. */
  public void setCenter(Point center) {
    this.center = center;
  }

  public NodeCursor orderNodes(final LayoutGraph graph) {
    NodeList nodes = new NodeList(graph.nodes());
    // Sorts a fresh NodeList built from the graph's nodes, so the graph's own node order is not
    // changed.
    nodes.sort((a, b) -> Double.compare(angleOf(graph, (Node) a), angleOf(graph, (Node) b)));
    return nodes.cursor();
  }

  private double angleOf(LayoutGraph graph, Node node) {
    double angle = Math.atan2(graph.getCenterY(node) - center.getY(),
        graph.getCenterX(node) - center.getX()) - layout.getStartAngle();
    // Java's % keeps the sign of the dividend, hence the correction: a node straight above the
    // centre with start angle π gives π/2 - π = -π/2, which becomes 3π/2.
    angle %= 2 * Math.PI;
    return angle < 0 ? angle + 2 * Math.PI : angle;
  }
}
