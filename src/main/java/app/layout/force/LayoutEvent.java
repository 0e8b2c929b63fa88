/*
 * Immutable event that carries one node's state: its position, a displacement vector, a span and a
 * weight, with the layout result as the event source. Every value is fixed in the constructor and
 * is only read back through the getters.
 */
package app.layout.force;

import java.util.EventObject;

public class LayoutEvent extends EventObject {
  private final LayoutGraph context;
  private final NodeData node;
  private final double x;
  private final double y;
  private final double dx;
  private final double dy;
  private final double span;
  private final double weight;

  public LayoutEvent(LayoutResult e, NodeData node, double x, double y, 
      double vx, double vy, double span, double weight) 
  {
    super(e);
    this.context = e;
    this.node = node;
    this.x = x;
    this.y = y;
    // The constructor's vx and vy parameters are stored as dx and dy, so getDx and getDy return
    // them.
    this.dx = vx;
    this.dy = vy;
    this.span = span;
    this.weight = weight;
  }

  public LayoutGraph getContext() {
    return context;
  }

  public NodeData getNode() {
    return node;
  }

  public double getDx() {
    return dx;
  }

  public double getDy() {
    return dy;
  }

  public double getWeight() {
    return weight;
  }

  public double getX() {
    return x;
  }
  
  public double getY() {
    return y;
  }
  
  public double getSpan() {
    return span;
  }
}
