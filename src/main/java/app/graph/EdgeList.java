/*
 * Edge-typed list on the generic cell list: the constructors fill it by appending, and the
 * accessors cast the stored elements back to Edge, which fails for any non-edge that was added.
 */
package app.graph;

import java.util.Collection;

/**
 * List of edges.
 */
public class EdgeList extends PointList {
  /** Creates an empty list. */
  public EdgeList() {
  }

  /** Creates a list of the edges that the cursor walks over from its current position. */
  public EdgeList(EdgeCursor c) {
    super(c);
  }

  /** Creates a list of the edges of the collection. */
  public EdgeList(Collection c) {
    super(c);
  }

  /**
   * Creates a list of the edges that the cursor walks over from its current position and for which
   * the filter's boolean value is true.
   */
  public EdgeList(EdgeCursor c, DataMap filter) {
    // The loop leaves the cursor behind its end; only edges whose filter value is true are
    // appended, in cursor order.
    for (; c.ok(); c.next()) {
      if (filter.getBool(c.edge())) {
        add(c.edge());
      }
    }
  }

  public EdgeCursor cursor() {
    return new Cursors.EdgeCellCursor(this);
  }

  public Edge first() {
    return (Edge) super.first();
  }

  public Edge last() {
    return (Edge) super.last();
  }

  public Edge pop() {
    return (Edge) super.pop();
  }

  public Edge[] toArray() {
    return (Edge[]) toArray(new Edge[size()]);
  }
}
