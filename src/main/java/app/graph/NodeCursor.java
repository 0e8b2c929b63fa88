/*
 * Node-typed cursor; current() narrows its return type to Node.
 */
package app.graph;

/**
 * Cursor over a sequence of nodes.
 */
public interface NodeCursor extends PointCursor {
  /** Returns the node the cursor stands on. */
  Node node();

  Node current();
}
