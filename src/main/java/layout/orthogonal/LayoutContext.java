/*
 * Holds the edge flag map given at construction; the static getEdgeFlags reads it, and it never
 * changes.
 */
package layout.orthogonal;

import app.graph.DataMap;

/** The routing state that {@link PortSequence} reads: the map of the edges flagged for routing. */
class LayoutContext {
  private final DataMap edgeFlags;

  LayoutContext(DataMap edgeFlags) {
    this.edgeFlags = edgeFlags;
  }

  static DataMap getEdgeFlags(LayoutContext context) {
    return context.edgeFlags;
  }
}
