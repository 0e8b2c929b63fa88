/*
 * Defines seven styles as constants through a private constructor, so no other instance can exist.
 * Each constant is its own object, so identity tells KEY from NODE even though both cross once.
 */
package app.layout.layered;

/**
 * The crossing style of a routing item, and of the kinds of elements that the label mapper maps
 * (keys, nodes, values, edges, ports and labels); the edge-group router joins the edges of a
 * strand into one chain only when each of them crosses once.
 */
public final class Crossing {
  /** The style of an item that has none of its own; it crosses nothing. */
  public static final Crossing NONE = new Crossing(0);

  /** The styles of the elements that the label mapper maps; each crosses once. */
  public static final Crossing KEY = new Crossing(1);
  public static final Crossing NODE = new Crossing(1);
  public static final Crossing VALUE = new Crossing(1);
  public static final Crossing EDGE = new Crossing(1);
  public static final Crossing PORT = new Crossing(1);
  public static final Crossing LABEL = new Crossing(1);

  /**
   * 0 for NONE and 1 for every other style; getCount is package-private, so only
   * app.layout.layered reads it.
   */
  private final int count;

  private Crossing(int count) {
    this.count = count;
  }

  /** Returns how many times an element of this style crosses. */
  int getCount() {
    return count;
  }
}
