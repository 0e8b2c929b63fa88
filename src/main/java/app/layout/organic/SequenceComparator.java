/*
 * Compares nodes by the angle of their centres about the origin, counted counterclockwise from the
 * owner's start angle.
 */
package app.layout.organic;

import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.Comparator;

/**
 * Orders nodes around the origin, counterclockwise from the start angle of the owner, so that the
 * outer nodes follow each other as they lie on the ring.
 */
class SequenceComparator implements Comparator {
  private final CyclicLayouter owner;
  private final LayoutGraph graph;

  SequenceComparator(CyclicLayouter owner, LayoutGraph graph) {
    this.owner = owner;
    this.graph = graph;
  }

  public int compare(Object o1, Object o2) {
    return Double.compare(angleOf(o1), angleOf(o2));
  }

  private double angleOf(Object node) {
    final Node n = (Node) node;
    final double angle =
        Math.atan2(graph.getCenterY(n), graph.getCenterX(n)) - owner.getStartAngle();
    // Subtracting whole turns with floor maps the angle into the range 0 up to 2π: -π/2 gives -π/2
    // + 2π = 3π/2.
    return angle - 2 * Math.PI * Math.floor(angle / (2 * Math.PI));
  }
}
