package app.layout.layered;

import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.layered.settings.LayerSettings;
import app.layout.layered.settings.NodeSettings;
import app.util.GraphFactory;
import app.util.Mapping;
import graph.support.AlignmentStage;
import graph.support.BalanceLayout;
import graph.support.ConstraintLayerer;
import graph.support.DefaultLayerOrdering;
import graph.support.DummyNodeInserter;
import graph.support.LayerSorter;
import graph.support.NodeTypes;

/**
 * Layered layout of a directed graph from top to bottom, on its layered graph: the layers come
 * from the constraint layerer (which keeps the layer constraints of
 * {@link ConstraintLayerer#createLayerer}), edges that run upwards are turned round and long edges
 * get a dummy in every layer they cross; the layer sorter orders the layers (keeping the sequence
 * constraints created here) and the balancing placer (with a middle dummy beside every node of
 * even degree) gives the coordinates, whose rows are then aligned as the node settings say. The
 * dummies become the bends of their edges and the turned edges get their direction back.
 * Self-loops are left out and keep their paths.
 */
public class LayeredLayouter implements Layouter {
  /** Leftover control flag; read by some stages, never set. */
  static boolean earlyExit;

  /** Leftover control flag; read by the same-layer edge router, never set. */
  static boolean CHECK_LOOPS;

  /** Leftover control flag; read by the separation calculator, never set. */
  static boolean DEBUG;

  /** Leftover control flag; read by the layer compaction stage, never set. */
  static boolean FLAG;

  /** Leftover control flag; read by the layer assigner, never set. */
  public static int MARK;

  /**
   * Key of the node map that marks the nodes whose self-loops the self-loop hinter puts back into
   * the graph (flagEdges) or takes out of it (clearFlaggedEdges).
   */
  public static final Object HINTED = "LayeredLayouter.HINTED";

  /**
   * Key of the node map (node to double) whose values give the left-to-right order that a layout
   * in mode 0 keeps within each layer.
   */
  public static final Object ORDER_DPKEY = "LayeredLayouter.ORDER_DPKEY";

  private byte mode = 1;

  private final LayerSettings layerSettings = new LayerSettings();

  private final NodeSettings nodeSettings = new NodeSettings();

  /** Returns the layer settings. */
  public LayerSettings getLayerSettings() {
    return layerSettings;
  }

  /** Returns the node settings. */
  public NodeSettings getNodeSettings() {
    return nodeSettings;
  }

  /**
   * Returns a recorder of sequence constraints for the nodes of the graph; it is registered on
   * the graph until it is cleared.
   */
  public SequenceConstraintsMemento createSequenceConstraints(LayoutGraph graph) {
    return new OrderBuilder(graph);
  }

  /**
   * Sets the mode: 1 orders the nodes of every layer anew; 0 keeps, within every layer, the order
   * that the map under {@link #ORDER_DPKEY} gives. Without such a map, a layout in mode 0
   * registers the current x-coordinates of the node centres there and leaves them registered.
   */
  public void setMode(byte mode) {
    this.mode = mode;
  }

  /** Returns the hinter that routes the self-loops, on the grid, with room for the arrows. */
  GlyphHinter createHinter(GridSupport grid, EdgeBendProvider arrows) {
    return new GlyphHinter((byte) 0, 0, grid, arrows);
  }

  /** Every graph can be laid out. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /**
   * Lays out the graph. Unless the graph has its own alignment provider, the nodes of each layer
   * are aligned at the fraction of their height given by the node settings.
   */
  public void doLayout(final LayoutGraph graph) {
    final boolean ownAlignment = graph.getDataMap(AlignmentStage.nodeAlignmentKey) != null;
    if (!ownAlignment) {
      final double alignment = nodeSettings.getAlignment();
      graph.addDataProvider(AlignmentStage.nodeAlignmentKey, new Mapping() {
        public double getDouble(Object node) {
          return alignment * graph.getHeight((Node) node);
        }
      });
    }
    final SequenceConstraintsMemento kept = mode == 0 ? keepOrder(graph) : null;
    final EdgeList selfLoops = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (ec.edge().source() == ec.edge().target()) {
        selfLoops.add(ec.edge());
        graph.removeEdge(ec.edge());
      }
    }
    try {
      layout(graph);
    } finally {
      for (EdgeCursor ec = selfLoops.cursor(); ec.ok(); ec.next()) {
        graph.reInsertEdge(ec.edge());
      }
      NodeTypes.disposeTypeMap(graph);
      if (kept != null) {
        kept.clearConstraints();
      }
      if (!ownAlignment) {
        graph.removeDataProvider(AlignmentStage.nodeAlignmentKey);
      }
    }
  }

  /**
   * Puts every node before each node with a greater value in the order map, which the current
   * x-coordinates fill when none is registered.
   */
  private SequenceConstraintsMemento keepOrder(LayoutGraph graph) {
    DataMap order = graph.getDataMap(ORDER_DPKEY);
    if (order == null) {
      final NodeBoolMap centers = GraphFactory.createNodeMap();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        centers.setDouble(nc.node(), graph.getCenterX(nc.node()));
      }
      graph.addDataProvider(ORDER_DPKEY, centers);
      order = centers;
    }
    final SequenceConstraintsMemento constraints = createSequenceConstraints(graph);
    final Node[] nodes = graph.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      for (int j = 0; j < nodes.length; j++) {
        if (order.getDouble(nodes[i]) < order.getDouble(nodes[j])) {
          // the second argument is placed before the first
          constraints.addPair(nodes[j], nodes[i]);
        }
      }
    }
    return constraints;
  }

  /**
   * The phases on the layered graph: layering, long edges, sequencing, placement of the rows with
   * the current distances, then the chains back into bends and the turned edges back.
   */
  private void layout(LayoutGraph graph) {
    final LayeredGraphImpl layered = new LayeredGraphImpl(graph);
    new ConstraintLayerer(new DefaultLayerOrdering()).apply(graph, layered, layered);
    final EdgeRouter router = new EdgeRouter();
    router.routeLongEdges(graph, layered, layered, layered);
    new LayerSorter().order(graph, layered, layered, layered);
    final NodeList[] rows = new NodeList[layered.size()];
    final NodeBoolMap layerMap = graph.createNodeMap();
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new NodeList(layered.layerAt(i).getNodes().cursor());
      for (NodeCursor nc = rows[i].cursor(); nc.ok(); nc.next()) {
        layerMap.setInt(nc.node(), i);
      }
    }
    final AlignmentStage placer = new AlignmentStage(new DummyNodeInserter(new BalanceLayout()));
    placer.setMinimumLayerDistance(layerSettings.getSpacing());
    placer.setMinimumNodeDistance(layerSettings.getWidth());
    placer.applyLayout(graph, rows, layerMap);
    graph.disposeNodeMap(layerMap);
    router.collapseChains(graph, layered);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (layered.getEdgeData(ec.edge()).isReversed()) {
        layered.reverseEdge(ec.edge());
      }
    }
  }
}
