/*
 * Computes, from the graph's current node and edge layouts, the box that a label's model would
 * give it at a chosen parameter, so candidates can be measured without moving any label. The
 * helpers are static and take the resolver explicitly. Each first looks up the node or edge the
 * label belongs to.
 */
package app.labeling;

import app.geom.Bounds;
import app.graph.Edge;
import app.layout.EdgeDescriptor;
import app.layout.LayoutGraph;
import app.layout.Layoutable;

/**
 * Geometry of the sweep entries: the boxes that node and edge labels take when their label models
 * place them at a model parameter, in the graph the labels belong to.
 */
class EndpointResolver {
  private final LayoutGraph graph;

  /** A resolver for the labels of the given graph. */
  EndpointResolver(LayoutGraph graph) {
    this.graph = graph;
  }

  /** The bounds of the edge label's box at the model parameter, along the edge's current path. */
  static Bounds edgeBounds(EndpointResolver resolver, EdgeDescriptor label, Object parameter) {
    final LayoutGraph g = resolver.graph;
    final Edge edge = g.getEdgeOfPort(label);
    // The edge label's model places the label from its size, the edge path and both end nodes, so
    // moving either end node changes the result.
    return label.getOwner().createLabelLayout(label.getLabelPosition().getSize(),
        g.getEdgeLayout(edge), g.getNodeLayout(edge.source()), g.getNodeLayout(edge.target()),
        parameter).getBounds();
  }

  /** The bounds of the node label's box at the model parameter, at the node's current place. */
  static Bounds labelBounds(EndpointResolver resolver, Layoutable label, Object parameter) {
    final LayoutGraph g = resolver.graph;
    return label.createLayout().place(label.getLabelPosition().getSize(),
        g.getNodeLayout(g.getNodeOfPort(label)), parameter).getBounds();
  }

  /** The graph of the resolver. */
  static LayoutGraph graphOf(EndpointResolver resolver) {
    return resolver.graph;
  }
}
