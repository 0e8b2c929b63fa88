package app.layout.force;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

/**
 * 
 * <P><B>Description:</B>
 *  Spring force along the edges of a node.
 * 
 */
final class SpringForce2 implements ForceModel {

	/**
	 * Formula used for edges whose two ends share the same parent: 1, 2, or any other value as an
	 * exponent.
	 */
	private int mode = 1;
	/**
	 * Formula used instead of mode for edges whose ends have different parents.
	 */
	private int order = 1;
	private double scale = 1.0;
	

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Calculates a spring force between the specified items.
	 * 
	 * @param context 
	 *            Context of the algorithm
	 * @return the stress vector for nodeData.
	 **/
	public Point3D computeForce(NodeData nd1, LayoutContext context, MutableVector stress) {
		Node node1 = nd1.getNode();
		Point3D p1 = nd1.getPosition();
		NodeData nd1Parent = nd1.getParent(); // Parent group
		
		stress.reset();
		
		for (EdgeCursor ec = node1.edges(); ec.ok(); ec.next( )) {
			Edge edge = ec.current( );
			Node opposite = edge.opposite (node1);
			// Self-loops are skipped because a node exerts no spring force on itself.
			if (opposite != node1) {
				LayoutGraph graph = context.getGraph();
				NodeData nd2 = graph.getNodeData(opposite);
				double desiredLen = graph.getEdgeData(edge).getWeight();
				int mode = this.mode;	
				
				// An edge crossing a group boundary gets its desired length multiplied by scale
				// and its formula chosen by order.
				if (nd1Parent != nd2.getParent ( )) {
					desiredLen *= this.scale;
					mode = this.order;
				
					// The ancestor walk runs only when one end is fixed. Unfixed cross-group pairs
					// always get a force.
					if (nd1.isFixed() || nd2.isFixed()) {
						// It searches between the ancestors of nd2 for nd1
						NodeData parent = nd2.getParent();
						while (parent != null) {
							if (parent == nd1) {
								break;
							}
							parent = parent.getParent();
						}
						if (parent != null)
							continue; // no force between a node and one of its ancestors
						// It searches between the ancestors of nd1 for nd2
						parent = nd1Parent;
						while (parent != null) {
							if (parent == nd2) {
								break;
							}
							parent = parent.getParent();
						}
						if (parent != null)
							continue; // no force between a node and one of its ancestors
					}
				}
		
				Point3D p2 = nd2.getPosition();
				
				final double x = p2.getX ( ) - p1.getX ( );
				final double y = p2.getY ( ) - p1.getY ( );
				final double z = p2.getZ ( ) - p1.getZ ( );
				final double dist = Math.sqrt (x * x + y * y + z * z);
				// Coincident points have no direction, so they contribute nothing.
				if (dist < 0.001)
					continue;
				
				// A zero weight would divide by zero below, so it is replaced by a tiny length.
				if( desiredLen == 0 ) {
					desiredLen = 0.001;
				}
				double factor;
				// The pull along the edge is dist * factor. With dist 10 and desiredLen 5, case 1
				// gives 2 and case 2 gives 4.
				switch ( mode ) {
					case 1:
						factor = 1 / desiredLen;
						break;
					case 2:
						factor = dist / (desiredLen * desiredLen);
						break;
					default: // Power of the fraction distance.
						final double rest = 1.0 * dist / desiredLen;
						// The exponent here is the local mode picked above.
						factor = (MathUtil.power(rest,mode)) / dist;
						break;
				}
				// (x, y, z) points from nd1 towards nd2, so the result pulls nd1 towards its
				// neighbour.
				final double fx = (x * factor) ;
				final double fy = (y * factor) ;
				final double fz = (z * factor) ;
				stress.add ( fx, fy, fz);
			}
		}
		return stress;
	}
	
}
