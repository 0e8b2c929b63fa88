package app.layout;

/**
 * Where an {@link Arrow} lies: near the source, in the middle or near the target of its edge, and
 * centred on the edge or on its left or right, seen along the edge from source to target.
 */
public interface ArrowStyle {
  /** Tells whether the arrow lies near the source of the edge. */
  boolean isAtSource();

  /** Tells whether the arrow lies in the middle of the edge. */
  boolean isAtMiddle();

  /** Tells whether the arrow is centred on the edge. */
  boolean isCentered();

  /** Tells whether the arrow lies on the left of the edge. */
  boolean isOnLeft();

  /** Tells whether the arrow lies on the right of the edge. */
  boolean isOnRight();

  /** Returns the distance between the edge and an arrow beside it. */
  double getOffset();
}
