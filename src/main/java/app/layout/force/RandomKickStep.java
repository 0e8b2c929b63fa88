package app.layout.force;

/**
 * An internal force processor that adds a random force, uniformly distributed
 * between -1 and 1 in each direction.
 */
public class RandomKickStep implements ForceModel {
    public Point3D computeForce(NodeData p, LayoutContext context, MutableVector force) {
        // The kick is added to the existing force rather than replacing it, with a separate draw
        // per axis, so z is perturbed too.
        force.add(
                context.getRandom().nextDouble(-1, 1),
                context.getRandom().nextDouble(-1, 1),
                context.getRandom().nextDouble(-1, 1));
        return force;
    }
}
