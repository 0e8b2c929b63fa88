/*
 * Packs an edge label's preferred place into one byte: the low three bits give the place along the
 * edge and the next three the side, with the angle kept apart. Each getter masks out one group.
 * setFlag replaces the along group, while addFlag only ORs side bits in, so a side once added
 * stays set.
 */
package app.layout;

/**
 * The preferred placement of an edge label, kept as bits: where along the edge (1 at the source,
 * 2 at the target, 4 at the center) and on which side of it (8 on the edge, 16 left of it, 32
 * right of it), and an angle.
 */
public class BendStyle {
  /**
   * 7 selects bits 0 to 2 and 56 selects bits 3 to 5. Bits 6 and 7 of a byte passed to fromByte
   * stay in bits, and of the getters only isEnabled sees them.
   */
  private static final byte ALONG_MASK = 7;
  private static final byte SIDE_MASK = 56;

  private byte bits;
  private double angle;

  /** Creates a placement from the bits. */
  private BendStyle(byte bits) {
    this.bits = bits;
  }

  /** Creates a copy of the placement. */
  public BendStyle(BendStyle style) {
    bits = style.bits;
    angle = style.angle;
  }

  /** Returns the placement that the bits describe. */
  public static BendStyle fromByte(byte bits) {
    return new BendStyle(bits);
  }

  /** Returns the bits of the side of the edge. */
  public byte getSideBits() {
    return (byte) (bits & SIDE_MASK);
  }

  /** Returns the bits of the place along the edge. */
  public byte getFlagBits() {
    return (byte) (bits & ALONG_MASK);
  }

  /** Returns the place along the edge: 1 at the source, 2 at the target, 4 at the center. */
  public byte getSide() {
    return getFlagBits();
  }

  /** Returns the side of the edge: 8 on the edge, 16 left of it, 32 right of it. */
  public byte getType() {
    return getSideBits();
  }

  /** Tells whether the label may be placed at the source. */
  public boolean isStart() {
    return (bits & 1) != 0;
  }

  /** Tells whether the label may be placed at the target. */
  public boolean isEnd() {
    return (bits & 2) != 0;
  }

  /** Tells whether the label may be placed on the edge. */
  public boolean isCentered() {
    return (bits & 8) != 0;
  }

  /** Tells whether the label may be placed right of the edge. */
  public boolean isFlipped() {
    return (bits & 32) != 0;
  }

  /** Tells whether a preferred place along or beside the edge is set at all. */
  public boolean isEnabled() {
    return bits != 0;
  }

  /** Replaces the place along the edge by the bits. */
  public void setFlag(byte along) {
    // Example: bits 20 (center, left) with setFlag(1) gives (20 & ~7) | 1 = 17 (source, left).
    bits = (byte) ((bits & ~ALONG_MASK) | (along & ALONG_MASK));
  }

  /** Adds the bits of a side of the edge. */
  public void addFlag(byte side) {
    bits = (byte) (bits | (side & SIDE_MASK));
  }

  /** Tells whether an angle is set. */
  public boolean hasAngle() {
    // An angle of exactly 0 counts as no angle.
    return angle != 0;
  }

  /** Returns the angle of the label, in radians. */
  public double getAngle() {
    return angle;
  }

  /** Sets the angle of the label, in radians. */
  public void setAngle(double angle) {
    this.angle = angle;
  }
}
