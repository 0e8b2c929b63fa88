/*
 * A partition segment whose start and length are passed unchanged to the superclass.
 */
package app.layout.partition;

/** A row of a {@link Partition}: its y start and height. */
public class BottomSegment extends PartitionSegment {
  public BottomSegment(double start, double length) {
    super(start, length);
  }
}
