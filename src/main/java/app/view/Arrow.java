package app.view;

/**
 * The arrow head at an end of an edge (see {@link EdgeRealizer#getSourceArrow()}). No file shows how
 * an arrow is drawn: an arrow is a token that a realizer holds and that filters compare, equal only
 * to itself. {@link #NONE} stands for no arrow head; a caller creates the others it uses.
 */
public class Arrow {
  /** No arrow head. */
  public static final Arrow NONE = new Arrow();
}
