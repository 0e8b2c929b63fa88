package app.layout;

/**
 * An arrow drawn on an edge, as a caller's edge bend provider hands it to the layered layout: its
 * extent across a horizontal stem (height) and across a vertical one (width), and its style.
 */
public interface Arrow {
  /** Returns the extent of the arrow in x, the room it takes beside a vertical segment. */
  double getWidth();

  /** Returns the extent of the arrow in y, the room it takes beside a horizontal segment. */
  double getHeight();

  /** Returns where on the edge and on which side of it the arrow lies. */
  ArrowStyle getStyle();
}
