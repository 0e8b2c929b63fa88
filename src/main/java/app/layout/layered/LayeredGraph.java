/*
 * Declares the operations a layered graph offers: creating, finding, ensuring and marking layers;
 * creating, placing, detaching and removing nodes of several kinds in given layers; creating,
 * connecting, reversing, finding and unlinking edges and edge chains; and reading node and edge
 * data and edge segments.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.LayoutInfo;
import java.awt.geom.Rectangle2D;

public interface LayeredGraph {
	public LayerView createLayer(boolean reset, int mode);

	public LayerView findLayer(boolean reset, int mode);

	public void setLayerFlag(LayerView layer, boolean flag);

	public LayerView ensureLayer(boolean reset, int layerIndex);

	public void markLayer(LayerView layer, boolean rk);

	/**
	 * Edge chains are addressed by an Edge and returned as an EdgeList or removed starting from a
	 * given edge.
	 */
	public EdgeList getEdgeChain(Edge edge);

	public void removeEdgeChain(Edge startEdge);

	public void insertNode(Node node);

	public void removeNodeAt(Node node);

	public Node getSourceNode(Edge root, boolean reset);

	/**
	 * Methods with a trailing NodeRecord parameter take the same leading parameters as their
	 * shorter counterparts, such as getSourceNode, createDummyNode, createEdgeNode and
	 * getEdgeInfoOf, plus that record.
	 */
	public Node getSourceNodeIn(Edge edge, boolean c,
			NodeRecord resultContainer);

	public Edge getNodeEdge(Node node);

	public Node createDummyNode(LayerView currentLayer, Node refNode,
			Edge edge);

	public Node createDummyNodeIn(LayerView destLayer, Node refNode,
			Edge edge, NodeRecord nodeRecord);

	public void detachNode(Node targetNode);

	public Node createNodeFor(LayerView dest, Object graphObj);

	public Node createEdgeNode(LayerView dest, Edge edge);

	public Node createEdgeNodeIn(LayerView dest, Edge edge,
			NodeRecord consumer);

	/**
	 * Unlike the other node factories, a bend node takes a Rectangle2D.Double and an array of
	 * edges instead of a single edge.
	 */
	public Node createBendNode(LayerView dest,
			Rectangle2D.Double bendNodeConstraints, Edge[] edges);

	public void markNode(Node node);

	/**
	 * connectEdge and createEdge share the same parameter shape: source, target, an Edge and two
	 * boolean flags.
	 */
	public Edge connectEdge(Node source, Node target,
			Edge graphObj, boolean markSegment, boolean isTail);

	public Edge createEdge(Node source, Node target,
			Edge graphObj, boolean willReverse, boolean flag);

	public Edge createEdgeBetween(Node source, Node target,
			Edge edge);

	public Edge createEdgeFrom(Node source, Node target,
			Edge edge);

	public Edge attachEdge(LayerView source, Edge graphObj,
			Node target);

	public Edge reverseEdge(Edge graphObj);

	public Node getEdgeTarget(LayerView layerView, Edge finalEdge);

	public Edge getFirstEdge(Node nodeToProcess);

	public Node getPortNode(LayerView refNode, Edge edge,
			NodeRecord consumer);

	public ElementData getNodeInfo(Node node);

	public ElementData getEdgeInfo(Node srcNode, Node tgtNode, Edge graphObj);

	public ElementData getEdgeInfoOf(Node srcNode, Edge graphObj);

	public ElementData getEdgeInfoIn(Node srcNode, Edge graphObj,
			NodeRecord c);

	public ElementData getPathInfo(Node srcNode, Object map, boolean keepInfo);

	public Node nodeAt(Node source, LayerView layerView,
			byte extractionRule);

	public Node createNode();

	/**
	 * Source, target and back segments are each looked up by an Edge and returned as EdgeInfo;
	 * createSegment and replaceSegment produce new ones.
	 */
	public EdgeInfo getSourceSegment(Edge graphObj);

	public EdgeInfo getTargetSegment(Edge graphObj);

	public EdgeInfo getBackSegment(Edge h1);

	public void unlinkEdge(Edge graphObj);

	public EdgeInfo createSegment(Edge graphObj, boolean speedChanged,
			LayoutInfo info);

	public EdgeInfo createSegmentFor(Edge graphObj, Object source,
			Object target);

	public Edge findEdge(Node srcNode, Node tgtNode);

	public Node placeNode(Node node, Object position,
			LayerView lateMap, Edge edge);

	public Node placeNodeAt(Node node, Object orgmap,
			LayerView destMap, Edge resultObject);

	public ElementData getEdgeInfoWith(Node node, Edge edge,
			NodeRecord refNode);

	public Edge findEdgeOrdered(Node srcNode, Node tgtNode, Edge graphObj,
			boolean b1, boolean topDown);

	public EdgeInfo replaceSegment(Edge graphObj, EdgeInfo layoutInfo,
			boolean newSegment);

}
