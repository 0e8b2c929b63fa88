package app.layout.force;

import app.graph.NodeCursor2;
import app.graph.Node;

final class SpringForce implements ForceModel {
	//~ Static/instance variables ..................................................................

	/** reference to state context for reading configuration values */
	private final LayoutHandlers layoutState;

	/** strength mode of the spring force */
	private int strength;

	//~ Constructors ...............................................................................

	/**
	 * Creates a spring with strength <code>1</code>.
	 *
	 * @param layoutState the state context to read configuration data for
	 */
	SpringForce(LayoutHandlers layoutState) {
		this.layoutState = layoutState;
		strength = 1;
	}

	//~ Methods ....................................................................................

	/**
	 * Returns the strength mode of this spring.
	 * <dl>
	 *  <dt><code>1</code></dt>
	 *  <dd>the attraction factor is <code>1/radius</code></dd>
	 *  <dt><code>2</code></dt>
	 *  <dd>the attraction factor is <code>dist/radius^2</code></dd>
	 *  <dt>other values</dt>
	 *  <dd>the attraction factor is <code>(dist/radius)^strength/dist</code></dd>
	 * </dl>
	 *
	 * @return the strength
	 */
	public int getStrength() {
		return strength;
	}

	/**
	 * Sets the {@link #getStrength() strength}  of this spring.
	 *
	 * @param strength spring strength
	 */
	public void setStrength(int strength) {
		this.strength = strength;
	}

	/**
	 * Adds the attraction towards the children of the node to the direction.
	 *
	 * @param data           the node data
	 * @param context        the layout context
	 * @param direction      the vector to add to
	 * @return               the direction
	 */
	public Point3D computeForce(NodeData data, LayoutContext context,
	                            MutableVector direction) {
        boolean abort = CoreModule.abort;
		final Node node = data.getNode();

		// Nodes outside the active hierarchy leave the direction unchanged.
		if ((layoutState.graph != null)
				&& layoutState.graph.isGroupNode(node)) {
			final Point3D pos1 = data.getPosition();
			final LayoutGraph graph = context.getGraph();
			// The node's own radius sets the scale. A radius of 0 becomes 0.001 below to avoid
			// division by zero.
			double smallest = data.getRadius();

			for (NodeCursor2 edges = layoutState.graph.getChildren(node).firstCell();
					edges != null; edges = edges.next()) {
				final NodeData data2 = graph.getNodeData((Node) edges.getInfo());
				final Point3D pos = data2.getPosition();
				final double dx = pos.getX() - pos1.getX();
				final double dy = pos.getY() - pos1.getY();
				final double dz = pos.getZ() - pos1.getZ();
				final double dist = Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));

				// Children closer than 0.001 are skipped, which keeps the default case from
				// dividing by a near-zero distance.
				if (!(dist < 0.001)) {
					if (smallest == 0) {
						smallest = 0.001;
					}

					double fact;

					switch (strength) {
							case 1:
								// Pull grows linearly with distance: radius 10 and distance 20
								// give a factor of 0.1 and a pull of 2.
								fact = (1 / smallest);
								break;
							case 2:
								// Radius 10 and distance 20 give 0.2, a pull of 4. Cases 1 and 2
								// equal the general formula for those exponents.
								fact = (dist / (smallest * smallest));
								break;
							default:
								// Pull magnitude is (dist/radius)^strength: strength 3, distance
								// 20, radius 10 gives 8/20 = 0.4, a pull of 8.
								fact = MathUtil.power(dist / smallest, strength) /
										dist;
					}

					// Accumulates into the caller's vector, which is also returned.
					direction.add(dx * fact, dy * fact, dz * fact);
				}

                if(abort) break;
			}
		}

		return direction;
	}
}
