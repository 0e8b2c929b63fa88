package genealogy.copy;

/**
 * Attribute data of an edge.
 */
interface EdgeAttributes {
  /** Returns the edge's type. */
  Object getType();
}
