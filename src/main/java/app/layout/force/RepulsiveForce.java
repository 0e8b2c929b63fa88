package app.layout.force;

import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Repulsive force between two elements, with gap = distance minus both radii: 
 * <ul>
 * 		<li> 1: force = length / gap 
 * 		<li> 2: force = length^2 / gap^2 
 * 		<li> * : force = length^mode / gap^mode 
 * </ul>
 * 
 */
public final class RepulsiveForce implements ForceModel {

	private int mode = 3;
	private final NodeFilter valid = new DefaultNodeFilter();

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Calculates the total repulsive forces from the other nodes. 
	 * 
	 * @param nd1 NodeData of the node
	 * @param context Context of the algorithm
	 * @param stress Vector to update in place.
	 * @return the stress vector for nodeData.
	 **/
	public Point3D computeForce(NodeData nd1, LayoutContext context, MutableVector stress) {
		
		// Adds to stress in place without resetting it. An ignored node gets back the vector
		// unchanged.
		if (valid.isIgnored(nd1)) {
			return stress;
		}
		Node n1 = nd1.getNode();
		Point3D p = nd1.getPosition( );
		LayoutGraph dg = context.getGraph();
		double radius1 = nd1.getRadius();
		for( NodeCursor nc = dg.getGraph().nodes(); nc.ok(); nc.next()) {
			Node n2 = nc.current();
			if (n2 != n1) {
				NodeData nd2 = dg.getNodeData(n2);
				if(nd2.isDummy()) continue;
				
				if (valid.isIgnored(nd2)) {
					continue;
				}
				
				// A pair is skipped only when it is linked in both directions.
				if (valid.isLinked(nd1, nd2)) {
					if (valid.isLinked(nd2, nd1))
						continue;
				}
				
				Point3D n2P = nd2.getPosition( );
				// The difference points from nd2 to nd1, so the force pushes nd1 away.
				final double xDiff = p.getX( ) - n2P.getX ( );
				final double yDiff = p.getY( ) - n2P.getY ( );
				final double zDiff = p.getZ( ) - n2P.getZ ( );
				
				
				final double dist = Math.sqrt (xDiff * xDiff + yDiff * yDiff + zDiff*zDiff);
				
				if (dist == 0.0)
					continue; // to avoid NaN
				
				double radius2 = nd2.getRadius();
				// Overlapping nodes have their gap clamped to 0.001, which gives a very large
				// push.
				double gap = Math.max( dist - (radius1+radius2), 0.001 ); // to avoid future division by zero
				double length = context.getLength();
				
				double fx, fy, fz, factor;
				// Dividing by dist normalises the direction, so the magnitude is
				// (length/gap)^mode. With length 10 and gap 5, modes 1, 2 and 3 give 2, 4 and 8.
				switch( this.mode ) {
					case 1:
						factor = length / (gap * dist);
						break;
					case 2:
						factor = length*length / (gap*gap *dist);
						break;
					default:
						factor = MathUtil.power(length/gap,this.mode)/dist;
						break;
				}
				fx = xDiff * factor;
				fy = yDiff * factor;
				fz = zDiff * factor;
				stress.add( fx, fy, fz ); //add the partial stress
			}
		}
		return stress;
	}
}
