/*
 * A column extent whose state and behaviour all come from PartitionSegment.
 */
package app.layout.partition;

/** A column of a {@link Partition}: its x start and width. */
public class TopSegment extends PartitionSegment {
  public TopSegment(double start, double length) {
    super(start, length);
  }
}
