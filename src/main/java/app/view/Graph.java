/*
 * Keeps a realizer for each node and each edge in two hash maps beside the DataHolder structure,
 * and a list of views to repaint. Every structural change and every setRealizer call ends in
 * updateViews, which calls updateView on each registered view. The LayoutCallbacks methods give
 * out node realizers as node layouts and edge paths as edge layouts, so a layouter writes straight
 * into the realizers.
 */
package app.view;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.EdgeDescriptor;
import app.layout.GraphElementMaps;
import app.layout.LayoutCallbacks;
import app.layout.Layoutable;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A graph whose nodes and edges have realizers. Each node and edge gets a default realizer when it
 * is created; {@link #setRealizer(Node, RealizedNode)} and {@link #setRealizer(Edge, EdgeRealizer)}
 * replace it and bind the new realizer to the element. As {@link LayoutCallbacks}, it hands its
 * node realizers and edge paths to a {@link app.layout.LayoutGraphMapper}, so that
 * {@code new LayoutGraphMapper(graph, graph)} lays it out.
 */
public class Graph extends DataHolder implements LayoutCallbacks {
  /**
   * Keys are nodes; a node with no entry yields null from getNodeRealizer.
   */
  private final Map nodeRealizers = new HashMap();
  private final Map edgeRealizers = new HashMap();
  /**
   * The views that show this graph; addView keeps each of them at most once.
   */
  private final List views = new ArrayList();

  /** Creates an empty graph. */
  public Graph() {
  }

  /** Creates a node with a default realizer of size 30 x 30 at the origin. */
  public Node createNode() {
    final Node n = super.createNode();
    // setRealizer also binds the realizer and repaints the views, so a view shows the new node at
    // once.
    setRealizer(n, new RealizedNode(0, 0, 30, 30));
    return n;
  }

  /** Creates an edge with a default realizer; see {@link DataHolder#createEdge(Node, Edge, Node, Edge, int, int)}. */
  public Edge createEdge(Node v, Edge e1, Node w, Edge e2, int d1, int d2) {
    final Edge e = super.createEdge(v, e1, w, e2, d1, d2);
    setRealizer(e, new EdgeRealizer());
    return e;
  }

  /** Removes the node and its edges; every view repaints. */
  public void removeNode(Node n) {
    super.removeNode(n);
    updateViews();
  }

  /** Removes the edge; every view repaints. */
  public void removeEdge(Edge e) {
    super.removeEdge(e);
    updateViews();
  }

  /** Inserts a removed node again; every view repaints. */
  public void reInsertNode(Node n) {
    super.reInsertNode(n);
    updateViews();
  }

  /** Inserts a removed edge again; every view repaints. */
  public void reInsertEdge(Edge e) {
    super.reInsertEdge(e);
    updateViews();
  }

  /** Gives the edge new end nodes; every view repaints. */
  public void changeEdge(Edge e, Node newSource, Node newTarget) {
    super.changeEdge(e, newSource, newTarget);
    updateViews();
  }

  /** Gives the edge the ends of the reference edges; every view repaints. */
  public void changeEdge(Edge e, Edge e1, Edge e2, int d1, int d2) {
    super.changeEdge(e, e1, e2, d1, d2);
    updateViews();
  }

  /**
   * Moves the path to the target graph (see {@link DataHolder#movePath}). A target that is a
   * {@code Graph} takes over the realizers of the moved nodes and of the edges that move with them.
   */
  public void movePath(NodeList path, DataHolder target) {
    // The structural move happens first; the target's realizer maps are filled in afterwards.
    super.movePath(path, target);
    if (target instanceof Graph) {
      for (Iterator it = path.iterator(); it.hasNext(); ) {
        final Node n = (Node) it.next();
        ((Graph) target).setRealizer(n, getNodeRealizer(n));
        // Only the outgoing edges of the moved nodes have their realizers carried over here.
        for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
          ((Graph) target).setRealizer(ec.edge(), getEdgeRealizer(ec.edge()));
        }
      }
    }
  }

  /** Returns the realizer of the node. */
  public RealizedNode getNodeRealizer(Node n) {
    return (RealizedNode) nodeRealizers.get(n);
  }

  /** Returns the realizer of the edge. */
  public EdgeRealizer getEdgeRealizer(Edge e) {
    return (EdgeRealizer) edgeRealizers.get(e);
  }

  /** Returns the width of the node's realizer. */
  public double getNodeWidth(Node n) {
    // The node must have a realizer; otherwise the null result throws NullPointerException.
    return getNodeRealizer(n).getWidth();
  }

  /** Returns the realizer of the node object, which is its layout. */
  public NodeLayout getNodeLayout(Object node) {
    // The object must be a Node; any other type throws ClassCastException.
    return getNodeRealizer((Node) node);
  }

  /** Returns the path of the edge object's realizer, which is its layout. */
  public PointSequence getEdgeLayout(Object edge) {
    return getEdgeRealizer((Edge) edge).getPath();
  }

  /** Returns no label layouts: a view graph keeps no labels. */
  public Layoutable[] getNodePorts(Object node) {
    return new Layoutable[0];
  }

  /** Returns no label layouts: a view graph keeps no labels. */
  public EdgeDescriptor[] getEdgePorts(Object edge) {
    return new EdgeDescriptor[0];
  }

  /**
   * Returns the smallest box that holds every node realizer's bounds and every bend, as
   * {@link GraphElementMaps#getBoundingBox()} computes it for the layouts of this graph.
   */
  public Rectangle getBoundingBox() {
    // The layouts are copied into a fresh GraphElementMaps so that its bounding box computation
    // can be reused for the realizers.
    final GraphElementMaps layouts = new GraphElementMaps();
    for (app.graph.NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      layouts.setNodeLayout(nc.node(), getNodeLayout(nc.node()));
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      layouts.setEdgePath(ec.edge(), getEdgeLayout(ec.edge()));
    }
    return layouts.getBoundingBox();
  }

  /** Tells whether the node is selected. */
  public boolean isSelected(Node n) {
    return getNodeRealizer(n).isSelected();
  }

  /** Tells whether the edge is selected. */
  public boolean isSelected(Edge e) {
    return getEdgeRealizer(e).isSelected();
  }

  /** Gives the node the realizer and binds the realizer to the node. */
  public void setRealizer(Node n, RealizedNode r) {
    // Writing the realizer's node field means a realizer is bound to the last node it was given
    // to.
    r.node = n;
    nodeRealizers.put(n, r);
    updateViews();
  }

  /** Gives the edge the realizer and binds the realizer to the edge. */
  public void setRealizer(Edge e, EdgeRealizer r) {
    r.edge = e;
    edgeRealizers.put(e, r);
    updateViews();
  }

  /** Registers a view that shows this graph; {@link GraphView#setGraph(Graph)} calls it. */
  void addView(GraphView view) {
    // The check keeps a view that calls setGraph twice with this graph from being repainted twice
    // for each change.
    if (!views.contains(view)) {
      views.add(view);
    }
  }

  /** Unregisters a view that no longer shows this graph. */
  public void removeView(GraphView view) {
    views.remove(view);
  }

  /** Repaints every view that shows this graph, so the changed look of the edge appears. */
  public void refresh(Edge e) {
    // The edge argument is not used; every view repaints in full.
    updateViews();
  }

  /** Repaints every view that shows this graph. */
  private void updateViews() {
    for (int i = 0; i < views.size(); i++) {
      ((GraphView) views.get(i)).updateView();
    }
  }
}
