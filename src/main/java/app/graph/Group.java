package app.graph;

/**
 * A group of nodes that are placed together.
 */
public interface Group {
}
