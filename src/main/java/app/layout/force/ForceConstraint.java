/*
 * Base of the force models that also correct positions directly. The integrator calls hold on
 * every constraint among its stages right after each node's move, after the forces have been
 * applied.
 */
package app.layout.force;

/**
 * A force model that keeps nodes on one side of a shape. An accepting constraint pushes the
 * balls around the nodes off the shape; an inverted one pulls the node centers back towards it.
 */
public abstract class ForceConstraint implements ForceModel {
  /** Whether the constraint works against the outward direction of its shape. */
  protected boolean inverted;

  /** Creates a constraint; accept false gives an inverted constraint. */
  protected ForceConstraint(boolean accept) {
    // The field stores the opposite of accept, so subclasses test inverted rather than accept.
    this.inverted = !accept;
  }

  /**
   * Called by the integrator after each move of a node: moves the node back onto its side of the
   * shape where the move took it beyond what the constraint allows. Does nothing by default.
   */
  public void hold(NodeData node) {
  }
}
