/*
 * Mutable pair of double coordinates, with package-visible fields and no behavior.
 */
package app.layout.compact;

final class DoublePoint {
	double x;
	double y;
}
