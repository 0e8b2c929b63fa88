package app.view;

/**
 * An item that a view shows: a node realizer ({@link RealizedNode}) or an edge realizer
 * ({@link EdgeRealizer}). The callbacks {@link BoundsVisitor}, {@link Handler} and
 * {@link ShapeRenderer} are handed items of this type.
 */
public interface ViewItem {
  /** Tells whether the item is selected. */
  boolean isSelected();
}
