package genealogy.copy;

/**
 * Attribute data of an edge.
 */
public interface EdgeAttributes {
  /** Returns the edge's type. */
  Object getType();

  /** Returns the edge's data. */
  Object getData();
}
