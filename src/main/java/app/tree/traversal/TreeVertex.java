package app.tree.traversal;

/**
 * A vertex that tree nodes start and end at.
 */
public class TreeVertex {
}
