/*
 * Mutable three-component vector whose length is the Euclidean norm, so (3, 4, 0) gives 5.
 */
package app.layout.compact;

final class Vector3 {

	public double x;
	public double y;
	public double z;

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}
}
