package app.layout;

import app.geom.OrientedBox;
import app.geom.Size;
import app.graph.PointList;

/**
 * A node label model: it places a label box relative to its node, described by a model
 * parameter.
 */
public interface LayoutResult {
  /** Returns the parameter of the default placement. */
  Object getDefaultConfig();

  /** Returns the label box of the given size placed at the node as the parameter tells. */
  OrientedBox place(Size size, NodeLayout node, Object parameter);

  /** Returns the candidate placements of the label at the node, as {@link LayoutBase}s. */
  PointList place(Layoutable label, NodeLayout node);

  /** Returns the parameter that describes the placement of the label box at the node best. */
  Object createNodeKey(OrientedBox label, NodeLayout node);
}
