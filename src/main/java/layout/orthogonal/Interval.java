package layout.orthogonal;

import app.graph.Node;

/** An interval given by a coordinate and a length. */
class Interval {
	
	/** The coordinate of the interval. */
	public double coordinate;
	
	/** The length of the interval. */
	public double length;

	/** A node belonging to this interval. */
	public Node node;
	
	/** True if the interval is fixed. */
	public boolean fixed;
	
	/** Creates an new interval with the given coordinate and length. */
	Interval(double c, double l) {
		// node and fixed stay null and false until set.
		coordinate = c;
		length = l;
	}
	
	public String toString() {
		return "c="+coordinate+"/l="+length;
	}
	
}
