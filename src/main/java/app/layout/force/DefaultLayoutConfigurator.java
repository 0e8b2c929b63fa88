package app.layout.force;

import app.graph.EdgeCursor;
import app.graph.Node;
import java.util.Iterator;
import java.util.List;

/**
 * Moves the nodes once per iteration: it sums the forces of all force models on each node that
 * takes part and moves the node along the sum, by a step that shrinks as the weight of the node
 * grows and as the layout converges: at a step size (the convergence rate) of 1 it is half as
 * long as at the start. It records, for the convergence test, the average force
 * (as the share of the largest move that the forces ask for, between 0 and 1) and the share of
 * moving nodes.
 */
class DefaultLayoutConfigurator implements LayoutConfigurator {
  /** Share of the preferred distance that a node moves per unit of force. */
  private static final double STEP = 0.05;

  /** Largest move, as a share of the preferred distance. */
  private static final double MAX_SHARE = 0.5;

  /** Share of the preferred distance above which the move that the forces ask for counts as moving. */
  private static final double MOVING = 0.01;

  private final boolean spatial;
  private List stages;
  private EdgeRouter edgeRouter;
  private NodeFilter nodeFilter;
  private MutableVector buffer;
  private MutableVector total;

  /**
   * Creates the configurator; spatial tells whether nodes also move along z.
   */
  DefaultLayoutConfigurator(boolean spatial) {
    this.spatial = spatial;
  }

  public void setNodeFilter(NodeFilter nodeFilter) {
    this.nodeFilter = nodeFilter;
  }

  public void setStages(List stages) {
    this.stages = stages;
  }

  public void setEdgeRouter(EdgeRouter edgeRouter) {
    this.edgeRouter = edgeRouter;
  }

  /** Creates the vectors that each run sums its forces in. */
  public void install() {
    buffer = new ForceVector(0, 0, 0);
    total = new ForceVector(0, 0, 0);
  }

  public void configure(LayoutContext context) {
    final LayoutResult data = context.getGraph();
    for (EdgeCursor ec = data.getGraph().edges(); ec.ok(); ec.next()) {
      data.getEdgeData(ec.edge()).setWeight(edgeRouter.getLength(context, ec.edge()));
    }
    final double length = context.getLength();
    final double cooling = 1 - context.getStep() / 2;
    double forceSum = 0;
    int moving = 0;
    int movable = 0;
    for (Iterator it = context.getNodeOrder().iterator(); it.hasNext();) {
      final NodeData node = data.getNodeData((Node) it.next());
      if (node == null || node.isPinned() || nodeFilter.isIgnored(node)) {
        continue;
      }
      movable++;
      total.reset();
      for (Iterator models = stages.iterator(); models.hasNext();) {
        buffer.reset();
        final Point3D force = ((ForceModel) models.next()).computeForce(node, context, buffer);
        total.add(force.getX(), force.getY(), spatial ? force.getZ() : 0);
      }
      final double strength = Math.sqrt(total.getX() * total.getX()
          + total.getY() * total.getY() + total.getZ() * total.getZ());
      // A node moves STEP times the preferred distance per unit of force, at most half the
      // preferred distance, so strong pushes between overlapping nodes do not throw them far
      // apart. The share of that cap a node uses is the force measure of the convergence test.
      final double share = Math.min(strength * STEP, MAX_SHARE) / MAX_SHARE;
      forceSum += share;
      final double move = share * MAX_SHARE * length * cooling * (1 - node.getWeight());
      if (strength > 0) {
        total.scale(move / strength);
        node.moveBy(total.getX(), total.getY(), total.getZ());
      }
      if (share * MAX_SHARE > MOVING) {
        moving++;
      }
    }
    data.setMotion(movable > 0 ? forceSum / movable : 0,
        movable > 0 ? (double) moving / movable : 0);
  }
}
