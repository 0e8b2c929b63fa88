package app.view;

/**
 * The style that a {@link ShapeRenderer} is given for an item's path. No file shows a member of it:
 * it is a type only.
 */
public interface PathStyle {
}
