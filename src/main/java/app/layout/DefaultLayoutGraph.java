/*
 * Stores per-node and per-edge layouts and label arrays in hash maps keyed by the graph elements.
 * The getters create a DefaultNodeLayout or an EdgeRouter on first request and keep it, so callers
 * get a layout they can edit in place. A reverse map from each label to its owner is kept in step
 * by the two setters, which first drop the owner entries of the labels they replace.
 */
package app.layout;

import app.graph.Edge;
import app.graph.Node;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A layout graph that keeps the layouts of its nodes and edges and their label layouts in maps.
 * A node or edge gets a default layout, and no label layouts, when they are first asked for.
 */
public class DefaultLayoutGraph extends LayoutGraph {
  private final Map nodeLayouts = new HashMap();
  private final Map edgeLayouts = new HashMap();
  private final Map nodeLabels = new HashMap();
  private final Map edgeLabels = new HashMap();
  /**
   * A single reverse index serves node labels and edge labels alike, so getNodeOfPort and
   * getEdgeOfPort both read it and cast the owner to the type they return.
   */
  private final Map labelOwners = new HashMap();

  /** Creates an empty layout graph. */
  public DefaultLayoutGraph() {
  }

  /** Returns the layout of the node. */
  public NodeLayout getNodeLayout(Node node) {
    NodeLayout l = (NodeLayout) nodeLayouts.get(node);
    // The new layout is stored before it is returned, so later calls return the same object and
    // changes made through it persist.
    if (l == null) {
      l = new DefaultNodeLayout();
      nodeLayouts.put(node, l);
    }
    return l;
  }

  /** Returns the layout of the edge. */
  public PointSequence getEdgeLayout(Edge edge) {
    PointSequence l = (PointSequence) edgeLayouts.get(edge);
    if (l == null) {
      l = new EdgeRouter();
      edgeLayouts.put(edge, l);
    }
    return l;
  }

  /** Returns the label layouts of the node. */
  public Layoutable[] getNodePorts(Node node) {
    final Layoutable[] labels = (Layoutable[]) nodeLabels.get(node);
    // When nothing was set, a fresh empty array is returned and is not stored, so the label owner
    // map is left untouched.
    return labels != null ? labels : new Layoutable[0];
  }

  /** Returns the label layouts of the edge. */
  public EdgeDescriptor[] getEdgePorts(Edge edge) {
    final EdgeDescriptor[] labels = (EdgeDescriptor[]) edgeLabels.get(edge);
    return labels != null ? labels : new EdgeDescriptor[0];
  }

  /** Sets the label layouts of the node. */
  public void setNodePorts(Node node, Layoutable[] labels) {
    // The old labels lose their owner entries before the new array is registered. A label present
    // in both arrays gets its entry back in the loop below.
    labelOwners.keySet().removeAll(Arrays.asList(getNodePorts(node)));
    nodeLabels.put(node, labels);
    for (int i = 0; i < labels.length; i++) {
      labelOwners.put(labels[i], node);
    }
  }

  /** Sets the label layouts of the edge. */
  public void setEdgePorts(Edge edge, EdgeDescriptor[] labels) {
    labelOwners.keySet().removeAll(Arrays.asList(getEdgePorts(edge)));
    edgeLabels.put(edge, labels);
    for (int i = 0; i < labels.length; i++) {
      labelOwners.put(labels[i], edge);
    }
  }

  /** Returns the node whose label layouts include the label, or null. */
  public Node getNodeOfPort(Layoutable label) {
    return (Node) labelOwners.get(label);
  }

  /** Returns the edge whose label layouts include the label, or null. */
  public Edge getEdgeOfPort(EdgeDescriptor label) {
    return (Edge) labelOwners.get(label);
  }
}
