package app.layout;

import app.geom.Point;

/**
 * Calculates intersection point between a <code>NodeLayout</code> and an edge
 * segment
 */
public interface IntersectionCalculator {
	/**
	 * Interface fields are implicitly public static final. The string literals are interned, so
	 * these keys are the same instances the methods below return.
	 */
	public static final Object SOURCE_CALCULATOR_KEY = app.layout.IntersectionCalculator.sourceKeyName();
	public static final Object TARGET_CALCULATOR_KEY = app.layout.IntersectionCalculator.targetKeyName();

	public static Object sourceKeyName() {
		return "y.layout.IntersectionCalculator.SOURCE_INTERSECTION_CALCULATOR_DPKEY";
	}
	public static Object targetKeyName() {
		return "y.layout.IntersectionCalculator.TARGET_INTERSECTION_CALCULATOR_DPKEY";
	}

	/**
	 * Returns an intersection point for the given node layout and the segment
	 * defined by the two given points.
	 * @param nodeLayout the node layout
	 * @param realX the x coordinate of the first point
	 * @param realY the y coordinate of the first point
	 * @param dummyX the x coordinate of the second point
	 * @param dummyY the y coordinate of the second point
	 * @return the intersection point
	 */
	public Point calculateIntersection(
		NodeLayout nodeLayout,
		double realX,
		double realY,
		double dummyX,
		double dummyY);

}
