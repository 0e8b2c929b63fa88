/*
 * Holds an immutable port candidate built only through the static factories, which differ in
 * whether the offset is fixed, whether there is a cost and how the sides are given. It converts to
 * and from LayoutInfo: from a constraint, any side becomes all side bits; back to a constraint,
 * only a single side bit survives, and every other set becomes any side. The accessors that take a
 * direction ignore it.
 */
package app.layout;

/**
 * A place where an edge may connect to a node: a set of allowed sides (bits 1 north, 2 south,
 * 4 east, 8 west), optionally a fixed offset from the node center, and the cost of using it.
 * Lists of candidates are registered per edge under {@link #SOURCE_KEY} and {@link #TARGET_KEY}.
 */
public final class PortCandidate {
  /** Key of the data provider that gives each edge a collection of candidates for its source. */
  public static final Object SOURCE_KEY = "PortCandidate.SOURCE_KEY";

  /** Key of the data provider that gives each edge a collection of candidates for its target. */
  public static final Object TARGET_KEY = "PortCandidate.TARGET_KEY";

  /** The side bits of a candidate that allows every side. */
  private static final int ANY_SIDE = 255;

  /**
   * Offset from the node center; the default factories and create(LayoutInfo) always leave it at
   * zero.
   */
  private final double dx;
  private final double dy;
  private final int sides;
  private final boolean fixed;
  private final double cost;

  private PortCandidate(double dx, double dy, int sides, boolean fixed, double cost) {
    this.dx = dx;
    this.dy = dy;
    this.sides = sides;
    this.fixed = fixed;
    this.cost = cost;
  }

  /** Returns a candidate at the fixed offset from the node center, at the sides, without cost. */
  public static PortCandidate create(double dx, double dy, int sides) {
    // The offset factories mark the candidate fixed, except the overload that takes the flag.
    return new PortCandidate(dx, dy, sides, true, 0);
  }

  /** Returns a candidate at the fixed offset from the node center, at the sides, with the cost. */
  public static PortCandidate create(double dx, double dy, int sides, double cost) {
    return new PortCandidate(dx, dy, sides, true, cost);
  }

  /** Returns a candidate without cost at the offset from the node center, at the sides. */
  public static PortCandidate create(double dx, double dy, int sides, boolean fixed) {
    return new PortCandidate(dx, dy, sides, fixed, 0);
  }

  /** Returns a candidate without cost at the node center, at the sides. */
  public static PortCandidate create(int sides, boolean fixed) {
    return new PortCandidate(0, 0, sides, fixed, 0);
  }

  /**
   * Returns a candidate without cost at the side of the port constraint, or at every side for a
   * constraint at any side; a strong constraint gives a fixed candidate at the node center.
   */
  public static PortCandidate create(LayoutInfo info) {
    // Side 0 would match nothing in hasSide, so any side maps to ANY_SIDE, whose bits cover all
    // four sides; a weak east constraint gives sides 4, not fixed.
    return new PortCandidate(0, 0, info.isAtAnySide() ? ANY_SIDE : info.getSide(), info.isFixed(),
        0);
  }

  /** Returns a candidate anywhere at the sides, without cost. */
  public static PortCandidate createDefault(int sides) {
    return new PortCandidate(0, 0, sides, false, 0);
  }

  /** Returns a candidate anywhere at the sides, with the cost. */
  public static PortCandidate createDefault(int sides, double cost) {
    return new PortCandidate(0, 0, sides, false, cost);
  }

  /** Returns the x offset from the node center; 0 unless the offset is fixed. */
  public double getDx() {
    return dx;
  }

  /** Returns the y offset from the node center; 0 unless the offset is fixed. */
  public double getDy() {
    return dy;
  }

  /**
   * Returns the x offset from the node center for a layout of the given direction; the offset is
   * the one given at creation, whatever the direction.
   */
  public double getX(byte direction) {
    return dx;
  }

  /**
   * Returns the y offset from the node center for a layout of the given direction; the offset is
   * the one given at creation, whatever the direction.
   */
  public double getY(byte direction) {
    return dy;
  }

  /**
   * Returns the candidate as a port constraint for a layout of the given direction: at its side
   * if it allows exactly one, else at any side; strong if its offset is fixed.
   */
  public LayoutInfo getInfo(byte direction) {
    // Only a single bit maps back to a side: sides 4 give east, while sides 6 or ANY_SIDE give any
    // side, and the fixed flag becomes the strong flag; so create(info) followed by getInfo keeps
    // a single-side constraint unchanged.
    final boolean one = sides == 1 || sides == 2 || sides == 4 || sides == 8;
    return LayoutInfo.create(one ? (byte) sides : 0, fixed);
  }

  /** Returns the bits of the allowed sides. */
  public int getSide() {
    return sides;
  }

  /** Tells whether one of the sides is allowed. */
  public boolean hasSide(int side) {
    // Tests overlap, not containment: with sides 4, hasSide(6) is true.
    return (sides & side) != 0;
  }

  /** Tells whether the candidate lies off the node center. */
  public boolean hasOffset() {
    // A fixed candidate at the center, such as create(int, boolean) with true gives, reports no
    // offset.
    return dx != 0 || dy != 0;
  }

  /** Tells whether the offset of the candidate is fixed. */
  public boolean isFixed() {
    return fixed;
  }

  /** Returns the cost of using the candidate. */
  public double getCost() {
    return cost;
  }
}
