package app.layout;

import java.awt.Rectangle;

/**
 * The layout of a graph whose nodes and edges are arbitrary objects: node layouts, edge layouts,
 * label layouts and the bounding box.
 */
public interface LayoutCallbacks {
  /** Returns the layout of the node object. */
  NodeLayout getNodeLayout(Object node);

  /** Returns the layout of the edge object. */
  PointSequence getEdgeLayout(Object edge);

  /** Returns the label layouts of the node object. */
  Layoutable[] getNodePorts(Object node);

  /** Returns the label layouts of the edge object. */
  EdgeDescriptor[] getEdgePorts(Object edge);

  /** Returns the box that encloses the whole layout. */
  Rectangle getBoundingBox();
}
