package app.layout;

/**
 * The placement that an {@code app.view.LayoutHolder} keeps. No file shows a member of it: it is a
 * type only.
 */
public interface Placement {
}
