/*
 * Keeps one segment's start and length. Both are set at construction and can be replaced
 * afterwards through the fixed setters, and subclasses such as TopSegment only name the axis.
 */
package app.layout.partition;

/** An extent of a partition along one axis: its start coordinate and its length. */
abstract class PartitionSegment {
  /**
   * Not final, so that a layout can write back what it found without creating a new segment.
   */
  private double start;
  private double length;

  PartitionSegment(double start, double length) {
    this.start = start;
    this.length = length;
  }

  public double getStart() {
    return start;
  }

  public double getLength() {
    return length;
  }

  /** Fixes the start at the value, as a layout of the partition found it. */
  public void setFixedStart(double start) {
    this.start = start;
  }

  /** Fixes the length at the value, as a layout of the partition found it. */
  public void setFixedLength(double length) {
    this.length = length;
  }
}
