package graph.support;

/**
 * Holds a leftover control flag of the constraint layerer.
 */
class SortKey {
  /** Leftover control flag; read by the constraint layerer, never set. */
  static int FLAG;
}
