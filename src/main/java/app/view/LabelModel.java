package app.view;

/**
 * A label model that a {@link ViewFactory} creates for an edge. No file shows a member of it: it is
 * a type only.
 */
public interface LabelModel {
}
