package app.layout.layered;

/**
 * The crossing style of a routing item.
 */
public final class Crossing {
  /** The style of an item that has none of its own. */
  public static final Crossing NONE = new Crossing();

  private Crossing() {
  }
}
