/*
 * Adds a pull toward the neighbour centroid on top of the ring force for nodes not marked fixed.
 * Fixed nodes get only the inherited ring force.
 */
package app.layout.organic;

import app.graph.NodeCursor;
import app.layout.compact.force.ForceModifier;
import app.layout.compact.force.RingForce;
import app.layout.force.LayoutContext;
import app.layout.force.LayoutResult;
import app.layout.force.MutableVector;
import app.layout.force.NodeData;

/**
 * The force on the nodes inside the ring of a cyclic layout: besides the push of the ring band,
 * each node that is not fixed on the ring is drawn to the centre of its neighbours, or to the
 * origin when it has none, so that the free nodes settle between the ring nodes they are tied to.
 */
class CenterForce extends RingForce {
  private final CyclicLayouter owner;

  CenterForce(CyclicLayouter owner) {
    this.owner = owner;
  }

  protected void addForce(NodeData node, LayoutContext context, MutableVector force,
      ForceModifier modifier) {
    super.addForce(node, context, force, modifier);
    if (CyclicLayouter.fixedOf(owner).getBool(node.getNode())) {
      return;
    }
    final LayoutResult result = context.getGraph();
    double x = 0;
    double y = 0;
    final NodeCursor nc = node.getNode().neighbors();
    for (; nc.ok(); nc.next()) {
      // Each coordinate is divided by the neighbour count as it is added: neighbours at (0,0) and
      // (10,0) give x = 5. With no neighbours, x and y stay 0, so the pull is toward the origin.
      x += result.getNodeData(nc.node()).getX() / nc.size();
      y += result.getNodeData(nc.node()).getY() / nc.size();
    }
    // a spring to that centre, as strong as the distance in preferred distances
    force.add((x - node.getX()) / context.getLength(), (y - node.getY()) / context.getLength(), 0);
  }
}
