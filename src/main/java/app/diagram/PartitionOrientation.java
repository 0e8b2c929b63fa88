/*
 * Holds an orientation and a bit mask of mirrored orientations, both fixed at construction.
 */
package app.diagram;

/**
 * The orientation of a partitioned layout, given for the graph under "PARTITION_ORIENTATION_DPKEY":
 * one of the four quarter turns 0..3, and for each of them whether it is mirrored.
 */
public class PartitionOrientation {
  private final byte orientation;
  private final int mirrorMask;

  /**
   * Creates the orientation 0..3; bit i of the mask tells whether orientation i is mirrored.
   */
  public PartitionOrientation(byte orientation, int mirrorMask) {
    this.orientation = orientation;
    this.mirrorMask = mirrorMask;
  }

  /** Returns the orientation, 0..3. */
  public byte getOrientation() {
    return orientation;
  }

  /** Tells whether the orientation is mirrored. */
  public boolean isMirrored(byte orientation) {
    // The bit is picked by the argument, not by the stored orientation: with mask 5 (binary 101),
    // orientations 0 and 2 are mirrored and 1 and 3 are not.
    return (mirrorMask & (1 << orientation)) != 0;
  }
}
