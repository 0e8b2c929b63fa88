/*
 * Holds an offset from a node as two coordinates, taken from the anchor point; the factory and the
 * corner point are not kept.
 */
package app.view;

import app.geom.Point;

/**
 * Position data of a {@link PositionFactory}: the offset (x, y) from the node. It is the anchor
 * point it is made with; {@code create(node, p)} passes the offset as both points.
 */
final class PositionOffset implements PositionData {
  final double x;
  final double y;

  PositionOffset(PositionFactory factory, Point anchor, Point corner) {
    x = anchor.getX();
    y = anchor.getY();
  }
}
