/*
 * Represents a column border by a node whose x coordinate is the border's position, so moving the
 * node moves the border.
 */
package app.layout.force;

import app.layout.grid.Column;

/**
 * The border between two columns, at the x coordinate of its boundary node.
 */
final class ColumnBound extends Bound {
  /** Creates the bound; the last argument is not used. */
  ColumnBound(NodeLayout layout, int index, Column before, Column after, Object unused) {
    super(layout, index, before, after);
  }

  double getPosition() {
    return layout.getX();
  }

  void setPosition(double position) {
    layout.setX(position);
  }
}
