package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.PointList;

/**
 * One layer of a layered graph: its nodes in order and the edges that lie within it.
 */
public interface LayerView {
  /** Returns the nodes of the layer in their order. */
  NodeList getNodes();

  /** Returns the type of the layer. */
  byte getType();

  /** Replaces the order of the nodes by the order of the given list of the same nodes. */
  void setOrder(PointList order);

  /** Removes the node from the layer. */
  void removeNode(Node node);

  /** Returns the edges that lie within the layer. */
  PointList getEdges();

  /** Adds an edge that lies within the layer. */
  void addEdge(Edge edge);

  /** Appends the node to the layer. */
  void addNode(Node node);

  /** Returns the index of the layer in its sequence. */
  int getIndex();

  /** Tells the owner that the layer is complete. */
  void commit();

  /** Returns the attributes of the layer, or null. */
  app.layout.attributes.LayerAttributes getAttributes();
}
