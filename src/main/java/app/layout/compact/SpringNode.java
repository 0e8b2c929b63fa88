package app.layout.compact;

import app.graph.Node;
import app.graph.PointList;
import app.util.SeededRandom;
import app.layout.LayoutGraph;

/**
 * SpringNode manages the state a single node in the spring embedder layout.
 */
class SpringNode {
	public final boolean fixed;
	public final Node node;
	public double weight;
	public double posX;
	public double posY;
	public double targetX;
	public double targetY;
	public double forceX;
	public double forceY;
	public double speed;
	public double range;
	public double scale;
	public double threshold;
	public int order;
	public double velocityX;
	public double jitter;
	public byte mode;
	public double radius;
	public PointList neighbors;
	public SpringNode parent;
	public Vector3 state;

	/**
	 * Creates a new SpringNode instance.
	 * @param spring the node to perform the spring embedding layout for
	 * @param weight the weight the node has for computing movements
	 * @param isFixed flag indicating whether the node is permanently fixed
	 * @param range the range used for the random initial values
	 * @param nodeCount the total number of nodes
	 * @param source the random source to use for pseudo random movements
	 * @param layoutData the layout data providing node sizes and positions
	 * @param mode the initialization mode for the node data
	 */
	SpringNode(final Node spring, final double weight,
			final boolean isFixed, final double range,
			final int nodeCount, final SeededRandom source, LayoutGraph layoutData,
			final byte mode) {
		this.node = spring;
		this.threshold = 0.0001;
		this.fixed = isFixed;
		this.weight = weight;
		this.scale = 1.0d;
		// The radius is half the mean of width and height; for example, a 40x20 node gets 15.
		this.radius = (layoutData.getWidth(node) + layoutData.getHeight(node)) / 4;
		this.range = range;
		this.state = new Vector3();
		switch (mode) {
		case 0: {
			// random initial values
			final double d = 0.45d * range * Math.sqrt(nodeCount);
			forceX = source.nextDouble(-d, d);
			forceY = source.nextDouble(-d, d);
			jitter = source.nextDouble(-d, d);
			return;
		}
		case 1:
			// all initial values are zero
			jitter = 0.0d;
			forceX = forceY = 0;
			return;
		}
		// any other mode starts from the current node position
		forceX = layoutData.getX(spring);
		forceY = layoutData.getY(spring);
		// Fixed nodes get a random jitter within plus or minus 0.3 times range; unfixed nodes
		// start with none. In every mode, posX and posY are not set here and stay 0.
		if (fixed) {
			jitter = source.nextDouble(-range * 0.3d, range * 0.3d);
		} else {
			jitter = 0.0d;
		}
	}
}
