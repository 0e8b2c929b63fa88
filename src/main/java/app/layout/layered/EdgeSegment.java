package app.layout.layered;

import app.graph.Edge;
import app.layout.LayoutInfo;
import java.util.Collection;

/**
 * Wrapper class for an edge segment.
 */
class EdgeSegment extends SegmentBase {
	private final Edge edge;
	private boolean reversed;

	EdgeSegment(Edge edge, EdgeInfo graphObj) {
		super(edge, graphObj);
		this.edge = edge;
		this.setReversed(graphObj.isReversed());
	}

	/**
	 * Returns the edge represented by this instance.
	 */
	public Edge getEdge() {
		return edge;
	}

	/**
	 * Returns <code>true</code> if the segment was reversed.
	 */
	public boolean isReversed() {
		return reversed;
	}

	/**
	 * Marks the segment as being reversed.
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
	
	/**
	 * Returns <code>null</code> or the target-LayoutInfo. 
	 * If the segment was reversed and its side was not, it returns <code>null</code>
	 * 
	 * @return the target-LayoutInfo
	 */
	public LayoutInfo getTargetPort() {
		// When the segment is reversed but its side is not, the target port moves to the source
		// end, so this and getSourcePort never both return non-null.
		if (reversed && (!side.isReversed()))
			return null;
		else
			return side.getTrailingInfo();
	}

	/**
	 * Returns <code>null</code> or the source-LayoutInfo. 
	 * If the segment was reversed and its side was not, it returns the target-LayoutInfo
	 * 
	 * @return the source-LayoutInfo
	 */
	public LayoutInfo getSourcePort() {
		if (reversed && (!side.isReversed()))
			return side.getTrailingInfo();
		else
			return null;
	}

	/**
	 * Returns <code>null</code> or the targetPorts. 
	 * If the segment was reversed and its side was not, it returns <code>null</code>
	 * 
	 * @return the targetPorts
	 */
	public Collection getTargetPorts() {
		// Same swap rule as getTargetPort, applied to the port collections.
		if (reversed && (!side.isReversed()))
			return null;
		else
			return side.getTrailingEdges();
	}
	/**
	 * Returns <code>null</code> or the sourcePorts.
	 * If the segment was reversed and its side was not, it returns the targetPorts
	 * 
	 * @return the sourcePorts
	 */
	public Collection getSourcePorts() {
		if (reversed && (!side.isReversed()))
			return side.getTrailingEdges();
		else
			return null;
	}
	/**
	 * adaptPortOrdering chooses which end layoutInfo replaces: true replaces the target port,
	 * false the source port.
	 */
	public EdgeInfo createOrientedSegment(boolean adaptPortOrdering,
			LayoutInfo layoutInfo) {
		LayoutInfo targetEdgeInfo = adaptPortOrdering ? layoutInfo : getTargetPort ();		
		LayoutInfo sourceEdgeInfo = adaptPortOrdering ? getSourcePort () : layoutInfo;
		SequenceConstraint resultHandler = null;
		if (isReversed()) {
			// A reversed segment passes the source data in the target slots and is flagged
			// reversed.
			resultHandler = new SequenceConstraint(getEdge (), getData (), sourceEdgeInfo, getSourcePorts (), targetEdgeInfo, getTargetPorts ());
			resultHandler.setReversed (true);
			if (!LayeredLayouter.earlyExit) {
				resultHandler.setWeight(getWeight());
				return resultHandler;
			}
		}

		resultHandler = new SequenceConstraint(getEdge (), getData (), targetEdgeInfo, getTargetPorts (), sourceEdgeInfo, getSourcePorts ());
		
		resultHandler.setWeight(getWeight());
		return resultHandler;
	}

}
