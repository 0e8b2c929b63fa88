/*
 * Represents node sides as bit masks, one bit per side, so that one side can be tested against
 * another with contains.
 */
package app.layout.router.sides;

/**
 * The sides of a node box at which an edge end lies.
 */
public final class Side {
  /** No side: the end lies inside the box. */
  public static final Side NONE = new Side(0);
  /** The upper side. */
  public static final Side TOP = new Side(1);
  /** The lower side. */
  public static final Side BOTTOM = new Side(2);
  /** The left side. */
  public static final Side LEFT = new Side(4);
  /** The right side. */
  public static final Side RIGHT = new Side(8);

  private final int mask;

  private Side(int mask) {
    this.mask = mask;
  }

  /** Tells whether this side includes every side of the other one. */
  public boolean contains(Side other) {
    // Every side contains NONE, because a zero mask always passes the test. TOP contains TOP but
    // not BOTTOM.
    return (mask & other.mask) == other.mask;
  }
}
