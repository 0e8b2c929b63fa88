package app.view;

import app.geom.Point;

/**
 * Makes position data and finds the position that the data describes relative to the node of an
 * {@link Anchor}; {@link PositionFactory} makes offsets from the node.
 */
interface PositionStrategy {
  /** Makes position data from the anchor point and the corner point. */
  PositionData create(Point anchor, Point corner);

  /** Makes position data for the point relative to the node. */
  PositionData create(RealizedNode node, Point corner);

  /** Returns the position that the data, made by this strategy, describes for the anchor. */
  Point locate(Anchor anchor, PositionData data);
}
