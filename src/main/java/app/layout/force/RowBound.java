/*
 * Gives a row border its place as the y coordinate of the boundary node's layout, so reading the
 * bound reads the node and moving the bound moves the node.
 */
package app.layout.force;

import app.layout.grid.Row;

/**
 * The border between two rows, at the y coordinate of its boundary node.
 */
final class RowBound extends Bound {
  /** Creates the bound; the last argument is not used. */
  RowBound(NodeLayout layout, int index, Row before, Row after, Object unused) {
    super(layout, index, before, after);
  }

  double getPosition() {
    return layout.getY();
  }

  void setPosition(double position) {
    layout.setY(position);
  }
}
