/*
 * Abstract node data item holding per-node layout state: node, layer, rank, lane record, routed
 * edges and four lazily built border profiles. The layered graph sets node, layer and rank when it
 * commits a layer, and the getters then report the layer index and position. Items of edge dummies
 * override the edge getters. Routed edges live in a lazily created point list whose cells let
 * callers remove one entry without a search.
 */
package app.layout.layered;

import app.geom.BorderProfile;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.PointList;
import app.layout.LayoutGraph;
import app.layout.LayoutInfoShape;
import app.layout.NodeInsets;
import app.layout.NodeLayout;

/**
 * Base of the node data items of a layered graph: the node, its layer and position, its lane
 * record, the edges routed to it and the border lines of its four sides. Subclasses give the kind.
 */
public abstract class ItemBase implements IncrementalContext, ElementData {
  /**
   * Fixed at construction; getNextNode returns it only when it is a Layers.
   */
  private final ParentItem parent;

  private NodeRecord record;

  private Node node;

  /**
   * Null while the item lies in no layer; getLayer then reports -1 and getShape measures the node
   * alone.
   */
  private Layer layer;

  /**
   * Position as last given through setRank, for example 0 for the first node when the layered
   * graph commits the layer.
   */
  private int rank;

  private PointList routes;

  /**
   * Indexed by side, 0 top, 1 right, 2 bottom, 3 left; setRouteAt creates the array and each entry
   * on first request.
   */
  private BorderProfile[] borders;

  protected ItemBase(final ParentItem parent, final NodeRecord record) {
    this.parent = parent;
    this.record = record;
  }

  /** Returns the node of the item. */
  public Node getNode() {
    return node;
  }

  public void setNode(final Node node) {
    this.node = node;
  }

  /** The node that the item is the data of. */
  public Node getRoot() {
    return node;
  }

  public void setLayer(final Layer layer) {
    this.layer = layer;
  }

  /** The layer that holds the item, or null. */
  public LayerView getBox() {
    return layer;
  }

  public void setRank(final int rank) {
    this.rank = rank;
  }

  /** The position of the item within its layer. */
  public int getDepth() {
    return rank;
  }

  /** The index of the layer that holds the item, or -1 when it is in none. */
  public int getLayer() {
    // The index is read from the layer at each call, so it follows any renumbering of the layer
    // sequence.
    return layer != null ? layer.getIndex() : -1;
  }

  public void setRecord(final NodeRecord record) {
    this.record = record;
  }

  /** The insets registered for the item's node in its graph, or none. */
  public NodeInsets getInsets() {
    // setNode must have run first, and the node's graph must be a LayoutGraph for the cast.
    return NodeInsets.forNode((LayoutGraph) node.getGraph(), node);
  }

  /**
   * How far the layer of the item reaches above and below the centre of its node: from the
   * highest top to the lowest bottom of the nodes of the layer (of the node alone while it lies in
   * no layer).
   */
  public LayoutInfoShape getShape() {
    final LayoutGraph graph = (LayoutGraph) node.getGraph();
    // For example a node at y 10 with height 20 has centre 20; if another node of its layer spans
    // y 0 to 40, the result is 20 above and 20 below.
    final double center = graph.getCenterY(node);
    double top = graph.getY(node);
    double bottom = top + graph.getHeight(node);
    // Without a layer the cursor is null, which ends the loop at once and keeps the node's own
    // bounds.
    for (NodeCursor nc = layer != null ? layer.getNodes().cursor() : null; nc != null && nc.ok();
        nc.next()) {
      top = Math.min(top, graph.getY(nc.node()));
      bottom = Math.max(bottom, graph.getY(nc.node()) + graph.getHeight(nc.node()));
    }
    return new LayoutInfoShape(center - top, bottom - center);
  }

  /** The lane or partition cell of the item, or null. */
  public NodeRecord getCellInfo() {
    return record;
  }

  /** The context given on creation, or null. */
  public Object getUserData() {
    return parent;
  }

  /** The layer sequence that is the context of the item, or null if the context is another. */
  public Layers getNextNode() {
    return parent instanceof Layers ? (Layers) parent : null;
  }

  /** The source of the edge the item stands for; null for an item of a plain node. */
  public Node getSourceNode() {
    return null;
  }

  /** The target of the edge the item stands for; null for an item of a plain node. */
  public Node getTargetNode() {
    return null;
  }

  /** The edge the item stands for; null for an item of a plain node. */
  public Edge getEdgeList() {
    return null;
  }

  /** The crossing style of the item; an item has none of its own. */
  public Crossing getLayerInfo() {
    return Crossing.NONE;
  }

  /** The grid of the item; a plain item lies on none. */
  public GridInfo getGridInfo() {
    return null;
  }

  /** Appends a routed edge; the returned cell removes it again through removeRoute. */
  public NodeCursor2 addRoute(final Edge edge) {
    // The list is made on the first route, and getEdgeSet and getPortCount treat a missing list as
    // empty.
    if (routes == null) {
      routes = new PointList();
    }
    return routes.append(edge);
  }

  public void removeRoute(final NodeCursor2 cell) {
    // Expects a cell from addRoute on this item, after which the list exists.
    routes.removeCell(cell);
  }

  /** The first cell of the routed edges, or null if none was added. */
  public NodeCursor2 getEdgeSet() {
    return routes != null ? routes.firstCell() : null;
  }

  /** The number of routed edges. */
  public int getPortCount() {
    return routes != null ? routes.size() : 0;
  }

  /** The border line of side 0 to 3 (top, right, bottom, left), or null if not created yet. */
  public BorderProfile getRouteAt(final int side) {
    return borders == null ? null : borders[side];
  }

  /**
   * Returns the border line of side 0 to 3 (top, right, bottom, left) relative to the node's
   * upper left corner, creating it from the size of the layout on the first call.
   */
  public BorderProfile setRouteAt(final int side, final NodeLayout layout) {
    // For a layout of 30 by 20, top gets (0, 30, 0), right (0, 20, 30), bottom (0, 30, 20) and
    // left (0, 20, 0).
    if (borders == null) {
      borders = new BorderProfile[4];
    }
    // Once made, a side is kept: later calls with another layout return the first profile and
    // ignore the new size.
    if (borders[side] == null) {
      switch (side) {
        case 0:
          borders[side] = new BorderProfile(0, layout.getWidth(), 0);
          break;
        case 1:
          borders[side] = new BorderProfile(0, layout.getHeight(), layout.getWidth());
          break;
        case 2:
          borders[side] = new BorderProfile(0, layout.getWidth(), layout.getHeight());
          break;
        // Only side 3 reaches this case, since an index outside 0 to 3 already fails on the array
        // in the check above.
        default:
          borders[side] = new BorderProfile(0, layout.getHeight(), 0);
          break;
      }
    }
    return borders[side];
  }
}
