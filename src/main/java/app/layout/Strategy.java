package app.layout;

import app.geom.OrientedBox;
import app.geom.Size;
import app.graph.PointList;

/**
 * An edge label model: it places a label box along the path of an edge, described by a model
 * parameter. The edge paths give their end points relative to the centers of the end nodes.
 */
public interface Strategy {
  /** Returns the parameter of the default placement. */
  Object createDefaultParameter();

  /** Returns the parameter that describes the placement of the label box best. */
  Object computePlacement(OrientedBox label, PointSequence path, NodeLayout sourceNode,
      NodeLayout targetNode);

  /** Returns the label box of the given size placed as the parameter tells. */
  OrientedBox createLabelLayout(Size size, PointSequence path, NodeLayout sourceNode,
      NodeLayout targetNode, Object parameter);

  /** Returns the candidate placements of the label, as a list of {@link LayoutStep}s. */
  PointList createSegmentLayouts(EdgeDescriptor label, PointSequence path, NodeLayout sourceNode,
      NodeLayout targetNode);
}
