/*
 * Models a closed range of doubles whose min is never above its max, with tests for containment,
 * overlap, distance and clamping. Instances are immutable: the static helpers build new intervals
 * and leave their arguments unchanged. toRectangle pairs a horizontal interval with a vertical one
 * to make a Bounds.
 */
package layout.router.polyline;

import app.geom.Bounds;

public class Interval {
	private final double min;
	private final double max;

	/**
	 * Arguments may come in either order. new Interval(5, 2) stores min 2 and max 5, so getLength
	 * is never negative.
	 */
	public Interval(double min2, double max2) {
		this.min = Math.min(min2, max2);
		this.max = Math.max(min2, max2);
	}

	public double getMin() {
		return this.min;
	}

	public double getMax() {
		return this.max;
	}

	public double getMidpoint() {
		return 0.5d * (this.min + this.max);
	}

	public boolean contains(double value) {
		return value >= this.min && value <= this.max;
	}

	public double getLength() {
		return this.max - this.min;
	}

	public boolean overlaps(Interval other) {
		return overlapsWithin(other, 0.0d);
	}

	public boolean overlapsWithin(Interval other, double epsilon) {
		// A positive epsilon shrinks both ends before the test, so intervals that only touch stop
		// counting as overlapping. [0,2] and [2,4] overlap with epsilon 0 but not with 0.1. A
		// negative epsilon widens the ends instead.
		if (this.min + epsilon <= other.max && this.max - epsilon >= other.min) {
			return true;
		}
		return false;
	}

	/**
	 * Returns zero inside the range and otherwise the gap to the nearer end. For [2,5], 7 gives 2
	 * and 1 gives 1.
	 */
	public double distanceTo(double distance) {
		if (distance < this.min) {
			return this.min - distance;
		}
		if (distance > this.max) {
			return distance - this.max;
		}
		return 0.0d;
	}

	public double distanceToInterval(Interval interval) {
		if (this.max < interval.min) {
			return interval.min - this.max;
		}
		if (this.min > interval.max) {
			return this.min - interval.max;
		}
		return 0.0d;
	}

	public boolean containsInterval(Interval other) {
		return containsWithin(other, 1.0E-6d);
	}

	/**
	 * True when other covers this interval, with each end allowed to miss by epsilon. This
	 * interval [2,3] with other [1,4] gives true; swapping the roles gives false.
	 */
	public boolean containsWithin(Interval other, double epsilon) {
		if (other.min - epsilon <= this.min && other.max + epsilon >= this.max) {
			return true;
		}
		return false;
	}

	public double clamp(double value) {
		return value < this.min ? this.min : value > this.max ? this.max : value;
	}

	public boolean isBefore(Interval other) {
		return this.max < other.min;
	}

	public boolean isAfter(Interval other) {
		return this.min > other.max;
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("[").append(this.min);
		stringBuffer.append(", ").append(this.max).append("]");
		return stringBuffer.toString();
	}

	public boolean isNearlyEqual(Interval other) {
		return isNearlyEqualWithin(other, 1.0E-6d);
	}

	public boolean isNearlyEqualWithin(Interval other, double epsilon) {
		return Math.abs(this.min - other.min) < epsilon && Math.abs(this.max - other.max) < epsilon;
	}

	/**
	 * Returns null for disjoint inputs. Intervals that only touch, such as [0,2] and [2,4], yield
	 * the single point [2,2].
	 */
	public static Interval intersect(Interval interval1, Interval interval2) {
		if (!interval1.overlaps(interval2)) {
			return null;
		}
		return new Interval(Math.max(interval1.min, interval2.min), Math.min(interval1.max, interval2.max));
	}

	public static Interval union(Interval interval1, Interval interval2) {
		return new Interval(Math.min(interval1.min, interval2.min), Math.max(interval1.max, interval2.max));
	}

	public static Interval extend(Interval interval1, double point) {
		return new Interval(Math.min(interval1.min, point), Math.max(interval1.max, point));
	}

	/**
	 * Derives the overlap directly and returns null only when the computed max falls below the
	 * computed min. Touching inputs still give a zero-length interval.
	 */
	public static Interval intersectStrict(Interval interval1, Interval interval2) {
		double min2 = Math.max(interval1.min, interval2.min);
		double max2 = Math.min(interval1.max, interval2.max);
		if (min2 > max2) {
			return null;
		}
		return new Interval(min2, max2);
	}

	public static Bounds toRectangle(Interval horizontal, Interval vertical) {
		return new Bounds(horizontal.min, vertical.min, horizontal.getLength(), vertical.getLength());
	}

	/**
	 * Compares both ends through compareDoubles. As a result NaN equals NaN, while 0.0 and -0.0
	 * count as different ends.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Interval interval = (Interval) o;
		if (compareDoubles(interval.max, this.max) != 0) {
			return false;
		}
		if (compareDoubles(interval.min, this.min) != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Ends equal to zero skip doubleToLongBits, so 0.0 and -0.0 both contribute 0. Equal intervals
	 * therefore always hash alike.
	 */
	public int hashCode() {
		long temp = 0;
		if (this.min != 0.0d) {
			temp = Double.doubleToLongBits(this.min);
		}
		int result = (int) (temp ^ (temp >>> 32));
		long temp2 = 0;
		if (this.max != 0.0d) {
			temp2 = Double.doubleToLongBits(this.max);
		}
		return (result * 31) + ((int) (temp2 ^ (temp2 >>> 32)));
	}

	/**
	 * Orders by numeric comparison first and falls back to the raw bit patterns. This gives a
	 * consistent answer for NaN and for signed zeros, where the numeric comparison decides
	 * nothing.
	 */
	private static int compareDoubles(double value1, double value2) {
		if (value1 > value2) {
			return 1;
		}
		if (value1 < value2) {
			return -1;
		}
		long bits1 = Double.doubleToLongBits(value1);
		long bits2 = Double.doubleToLongBits(value2);
		if (bits1 == bits2) {
			return 0;
		}
		return bits1 > bits2 ? 1 : -1;
	}
}
