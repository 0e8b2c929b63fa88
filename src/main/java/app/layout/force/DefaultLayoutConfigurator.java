/*
 * Moves the nodes once per iteration and records how far they moved, which drives convergence.
 * configure sets edge weights from the edge router, spreads forces on fitting groups over their
 * members, then moves each eligible node in the context's order: it sums the forces, scales the
 * move and applies the constraints. It also tunes the node's step share and stores per-node
 * records in lastStep, from which it reports the average force and moving ratio. install must run
 * before the first configure, since it creates the summing vectors and drops the records of an
 * earlier run.
 */
package app.layout.force;

import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.Node;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Moves the nodes once per iteration: it sums the forces of all force models on each node that
 * takes part and moves the node along the sum, by a step that shrinks as the weight of the node
 * grows and as the layout converges: at a step size (the convergence rate) of 1 it is half as
 * long as at the start. The cool-down factor that the graph maps the node to under
 * {@link CoolDown#DP_KEY_COOL_DOWN_FACTOR}, if any, shortens the move. For the convergence test
 * it records how far each node really got in the last iteration, final stages included: the
 * average force is the mean share of its full step (the longest move it could make, before the
 * cool-down) that a node covered, between 0 and 1, and the moving ratio is the share of the nodes
 * that covered more than MOVING / MAX_SHARE of it. A group node that follows its content (see
 * {@link LayoutResult}) does not move by itself: the forces on it are shared out among its members.
 * Each time the forces turn a node back against its move in its last turn (its step and the hold
 * of its constraints, not what the other stages did to it) its steps are halved, and each time
 * they send it on its way they grow by half again, up to the full step.
 * A node restricted to one axis ({@link NodeLayout#restrictToHorizontal()}) moves along that axis
 * only, and moves even when it has no box, unlike the other dummy nodes. After its move, each
 * {@link ForceConstraint} among the force models holds the node on its side of the constraint.
 */
class DefaultLayoutConfigurator implements LayoutConfigurator {
  /** Share of the preferred distance that a node moves per unit of force. */
  private static final double STEP = 0.05;

  /** Largest move, as a share of the preferred distance. */
  private static final double MAX_SHARE = 0.5;

  /** Share of the preferred distance above which a move at the full step counts as moving. */
  private static final double MOVING = 0.01;

  private final boolean spatial;
  private List stages;
  private EdgeRouter edgeRouter;
  private NodeFilter nodeFilter;
  /**
   * Reused scratch vector that each force model writes into; it is reset before every model so no
   * force leaks into the next.
   */
  private MutableVector buffer;
  private MutableVector total;
  /**
   * Per node data of the run: the center at the start of the last iteration, its full step, the
   * share of its steps that it takes and how far it got in its own turn (its step and the hold of
   * its constraints, without what the other stages did to it).
   */
  private final Map lastStep = new HashMap();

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
    lastStep.clear();
  }

  /** Adds the forces of all force models on the node to the sum. */
  private void sumForces(NodeData node, LayoutContext context, MutableVector sum) {
    for (Iterator models = stages.iterator(); models.hasNext();) {
      buffer.reset();
      final Point3D force = ((ForceModel) models.next()).computeForce(node, context, buffer);
      // The z part of a force is dropped unless the layout is spatial, so flat layouts stay in the
      // plane.
      sum.add(force.getX(), force.getY(), spatial ? force.getZ() : 0);
    }
  }

  public void configure(LayoutContext context) {
    final LayoutResult data = context.getGraph();
    for (EdgeCursor ec = data.getGraph().edges(); ec.ok(); ec.next()) {
      // Desired lengths are refreshed every iteration, so a stage that changes an edge's length
      // takes effect on the next pass.
      data.getEdgeData(ec.edge()).setWeight(edgeRouter.getLength(context, ec.edge()));
    }
    final DataMap coolDown = data.getGraph().getDataMap(CoolDown.DP_KEY_COOL_DOWN_FACTOR);
    final double length = context.getLength();
    // Step 0 gives cooling 1, and step 1 gives 0.5, which halves every full step.
    final double cooling = 1 - context.getStep() / 2;
    double forceSum = 0;
    int moving = 0;
    int movable = 0;
    int measured = 0;
    // A group that follows its content is no body of its own: it stands on its members, and the
    // forces on it are shared out among them, from the outermost groups inwards.
    final Map groups = data.fitGroups();
    final List outerFirst = new ArrayList(groups.keySet());
    // Reversing the map's key order is what puts outer groups first, so fitGroups must list inner
    // groups before outer ones; a nested group then finds its parent's share already in shares.
    Collections.reverse(outerFirst);
    final Map shares = new HashMap();
    for (Iterator it = outerFirst.iterator(); it.hasNext();) {
      final NodeData group = (NodeData) it.next();
      final List members = (List) groups.get(group);
      final ForceVector share = new ForceVector(0, 0, 0);
      sumForces(group, context, share);
      final Point3D inherited = (Point3D) shares.get(group);
      if (inherited != null) {
        share.add(inherited.getX(), inherited.getY(), inherited.getZ());
      }
      // The sum is split evenly, and all members hold the same vector object. For example, a group
      // with force (4,0) and two members gives each member (2,0); a nested group among them with
      // its own force (0,2) then passes (1,1) to each of its two members.
      share.scale(1.0 / members.size());
      for (Iterator m = members.iterator(); m.hasNext();) {
        shares.put(m.next(), share);
      }
    }
    for (Iterator it = context.getNodeOrder().iterator(); it.hasNext();) {
      final NodeData node = data.getNodeData((Node) it.next());
      // a helper node of a stage that moves along one axis takes part although it has no box
      if (node == null || node.isPinned() || groups.containsKey(node)
          || nodeFilter.isIgnored(node) && node.getRestriction() == 0) {
        continue;
      }
      movable++;
      // how far the node got since its turn in the last iteration, final stages included
      double[] last = (double[]) lastStep.get(node);
      if (last != null) {
        measured++;
        final double dx = node.getX() - last[0];
        final double dy = node.getY() - last[1];
        final double dz = node.getZ() - last[2];
        // The share is the distance covered since the last turn divided by the last full step,
        // capped at 1: a full step of 10 and a distance of 1 give 0.1. It stays 0 when the full
        // step was not positive.
        final double share = last[3] > 0
            ? Math.min(Math.sqrt(dx * dx + dy * dy + dz * dz) / last[3], 1) : 0;
        forceSum += share;
        // The test reads share > 0.02, so the 0.1 of the example counts as moving.
        if (share * MAX_SHARE > MOVING) {
          moving++;
        }
      }
      total.reset();
      sumForces(node, context, total);
      final Point3D share = (Point3D) shares.get(node);
      if (share != null) {
        total.add(share.getX(), share.getY(), share.getZ());
      }
      if (node.getRestriction() == NodeData.HORIZONTAL) {
        total.set(total.getX(), 0, 0);
      } else if (node.getRestriction() == NodeData.VERTICAL) {
        total.set(0, total.getY(), 0);
      }
      final double strength = Math.sqrt(total.getX() * total.getX()
          + total.getY() * total.getY() + total.getZ() * total.getZ());
      // A node moves STEP times the preferred distance per unit of force, at most half the
      // preferred distance, so strong pushes between overlapping nodes do not throw them far
      // apart.
      final double fullStep = MAX_SHARE * length * cooling * (1 - node.getWeight());
      if (last == null) {
        // Layout of the record: [0..2] the position at the start of the turn, [3] the full step,
        // [4] the step share, starting at 1, and [5..7] the node's own move in its last turn.
        last = new double[] {0, 0, 0, 0, 1, 0, 0, 0};
        lastStep.put(node, last);
      } else {
        // A node pressed between others or against a cage overshoots and comes back: each move
        // back against its own last move halves its steps, each move on lengthens them again.
        final boolean back =
            total.getX() * last[5] + total.getY() * last[6] + total.getZ() * last[7] < 0;
        last[4] = back ? last[4] / 2 : Math.min(1, last[4] * 1.5);
      }
      last[0] = node.getX();
      last[1] = node.getY();
      last[2] = node.getZ();
      last[3] = fullStep;
      // A force of 4 uses 0.2 / 0.5 = 0.4 of the full step, and any force of 10 or more uses all
      // of it, before the cool-down and step share apply.
      final double move = Math.min(strength * STEP, MAX_SHARE) / MAX_SHARE * fullStep
          * (coolDown != null ? coolDown.getDouble(node.getNode()) : 1) * last[4];
      // A zero force leaves the node in place and avoids a division by zero.
      if (strength > 0) {
        total.scale(move / strength);
        node.moveBy(total.getX(), total.getY(), total.getZ());
      }
      // Constraints run after the move, so the node ends each turn on its allowed side. They see
      // only this node and act in the order of the stage list.
      for (Iterator models = stages.iterator(); models.hasNext();) {
        final Object model = models.next();
        if (model instanceof ForceConstraint) {
          ((ForceConstraint) model).hold(node);
        }
      }
      // The own move is taken after the constraints, so a move that a constraint took back counts
      // as little or no motion for the next back test.
      last[5] = node.getX() - last[0];
      last[6] = node.getY() - last[1];
      last[7] = node.getZ() - last[2];
    }
    // In the first iteration no move has been made yet, and the measures stay as they were.
    if (measured > 0 || movable == 0) {
      data.setMotion(measured > 0 ? forceSum / measured : 0,
          measured > 0 ? (double) moving / measured : 0);
    }
  }
}
