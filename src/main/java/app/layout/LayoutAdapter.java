/*
 * Answers layout queries about caller objects by looking up the graph element the mapper holds for
 * each object and returning the mapper's data for that element. The bounding box goes straight to
 * the mapper.
 */
package app.layout;

import app.graph.Edge;
import app.graph.Node;

import java.awt.Rectangle;

/**
 * Answers layout queries for objects by delegating to a LayoutGraphMapper.
 */
class LayoutAdapter implements LayoutCallbacks {
  private final LayoutGraphMapper mapper;

  LayoutAdapter(LayoutGraphMapper mapper) {
    this.mapper = mapper;
  }

  public NodeLayout getNodeLayout(Object obj) {
    // The lookup result is cast to Node, so an object mapped to a non-node element fails with
    // ClassCastException.
    return mapper.getNodeLayout((Node) LayoutGraphMapper.getObjectToGraphElement(mapper).get(obj));
  }

  public PointSequence getEdgeLayout(Object obj) {
    return mapper.getEdgeLayout((Edge) LayoutGraphMapper.getObjectToGraphElement(mapper).get(obj));
  }

  public Layoutable[] getNodePorts(Object obj) {
    return mapper.getNodePorts((Node) LayoutGraphMapper.getObjectToGraphElement(mapper).get(obj));
  }

  public EdgeDescriptor[] getEdgePorts(Object obj) {
    return mapper.getEdgePorts((Edge) LayoutGraphMapper.getObjectToGraphElement(mapper).get(obj));
  }

  public Rectangle getBoundingBox() {
    return mapper.getBoundingBox();
  }
}
