/*
 * Runs a layered, top-to-bottom layout as a fixed sequence of phases on one LayeredGraphImpl. That
 * object serves at once as the layers, the layout data and the store of node and edge items.
 * doLayout registers the alignment provider and, in mode 0, order constraints, and layout
 * registers a grid. layoutLayers then layers, inserts strand and dummy nodes, sorts, places and
 * post-processes the coordinates. Every provider registered on the graph for a phase is removed or
 * restored in a finally block, so the graph carries none of them after a layout. The node kinds
 * stored in the items (0 for caller's nodes, 1 for long-edge dummies, 6 for strands) steer most of
 * the post-processing steps.
 */
package app.layout.layered;

import app.geom.Point;
import app.geom.PointPath;
import app.geom.Segment;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.PointSequence;
import app.layout.layered.settings.LayerSettings;
import app.layout.layered.settings.NodeSettings;
import app.util.EdgeTrial;
import app.util.GraphFactory;
import app.util.Mapping;
import graph.support.AlignmentStage;
import graph.support.BalanceLayout;
import graph.support.ConstraintLayerer;
import graph.support.DefaultLayerOrdering;
import graph.support.DummyNodeInserter;
import graph.support.LayerSorter;
import graph.support.LayoutPlacer;
import graph.support.NodeTypes;
import java.util.HashSet;
import layout.grouping.GroupNodeSettings;
import layout.grouping.GroupingSettings;
import layout.grouping.LayoutFlags;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layered layout of a directed graph from top to bottom, on its layered graph: the layers come
 * from the constraint layerer (which keeps the layer constraints of
 * {@link ConstraintLayerer#createLayerer}), edges that run upwards are turned round and long edges
 * get a dummy in every layer they cross; the layer sorter orders the layers (keeping the sequence
 * constraints created here, and the members of each group together) and the balancing placer
 * (with a middle dummy beside every node of even degree) gives the coordinates, whose rows are
 * then aligned as the node settings say. The dummies become the bends of their edges and the
 * turned edges get their direction back.
 * Self-loops are taken out for the layering; the self-loop hinter routes them round their nodes
 * before the placement, which keeps the room they take beside their nodes (see
 * {@link SeparationCalculator}). Edges that share a source or a target group id (the maps under
 * PortConstraintKeyConstants.sourceGroupKey and targetGroupKey) pass through one strand node per
 * group in layers inserted after the layering (the track router), so they leave or enter
 * their nodes together.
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

  /** Key of the node flags that mark the nodes a layering stage adds to the given layers. */
  public static final Object PARTIAL_NODES = "LayeredLayouter.PARTIAL_NODES";

  /** Key of the map (graph to path options) that the edge-group router reads. */
  static final Object PATH_INFO_KEY = "LayeredLayouter.PATH_INFO_KEY";
  /** Key of the provider that gives, for the graph itself, its {@link GraphState} during a layout. */
  static final Object STATE_DPKEY = "LayeredLayouter.STATE_DPKEY";

  /**
   * Key of the provider that gives, for the graph itself, the {@link IncrementalState} under which
   * the layer compaction stage acts.
   */
  public static final Object INCREMENTAL_STATE_KEY = "LayeredLayouter.INCREMENTAL_STATE_KEY";

  /**
   * Key of the provider that gives, for the graph itself, the size (an app.geom.Size) whose half
   * width widens the same-layer edges at nodes of kind 15.
   */
  static final Object EXTENT_KEY = "LayeredLayouter.EXTENT_KEY";

  /**
   * Only the value 0 is tested (in doLayout), so any other byte behaves like the default 1.
   */
  private byte mode = 1;

  /**
   * Read only when the graph has no grid provider of its own; the caller's grid then wins over
   * this spacing.
   */
  private double gridSpacing;

  /**
   * Both settings objects live as long as the layouter and are handed out by reference, so callers
   * change them in place and every later layout reads the new values.
   */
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
    // Every call builds a fresh recorder; keepOrder uses one per layout and clears it when the
    // layout ends.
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

  /**
   * Sets the spacing of the grid that the layout creates where the graph has none registered: node
   * centres, self-loops and same-layer edges keep to it; 0 (the default) is no grid.
   */
  public void setGridSpacing(double gridSpacing) {
    this.gridSpacing = gridSpacing;
  }

  /** Returns the hinter that routes the self-loops, on the grid, with room for the arrows. */
  GlyphHinter createHinter(GridSupport grid, EdgeBendProvider arrows) {
    return new GlyphHinter((byte) 0, 0, grid, arrows);
  }

  /**
   * The layering: groups level by level, plain graphs as they are, each level through the
   * constraint layerer and the layer compaction stage. The edges that run against the layers found
   * are then turned round. The group nodes whose content took their place in the layers stand in
   * no layer: the returned hider keeps them out of the graph, with their edges, until the layout
   * is done.
   */
  private EdgeTrial layer(LayoutGraph graph, LayeredGraphImpl layered) {
    // Filled by the layering with the group nodes whose content took their place in the layers; it
    // is read below and disposed before returning.
    final NodeBoolMap expanded = graph.createNodeMap();
    final GraphState state = new GraphState(true);
    // The state is visible only while the layering runs, which is when createBuckets looks it up;
    // the finally block removes it even when the layering throws.
    graph.addDataProvider(STATE_DPKEY, new Mapping() {
      public Object get(Object graph) {
        return state;
      }
    });
    try {
      // The same layered graph is passed as both the layers and the layout data of the stage.
      new EdgeSequenceLayouter(this, new ConstraintLayerer(new DefaultLayerOrdering()),
          new LayerCompactionStage(), null, expanded, true).apply(graph, layered, layered);
    } finally {
      graph.removeDataProvider(STATE_DPKEY);
    }
    // The nodes hidden here stay out of the graph, with their edges, through every later phase;
    // layoutLayers reads them and unhides them at its end.
    final EdgeTrial groups = new EdgeTrial(graph);
    final NodeBoolMap layerMap = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (expanded.getBool(nc.node())) {
        groups.hide(nc.node());
      } else {
        // Only nodes that stay in the graph get a layer number, so the routing below sees no
        // hidden group.
        layerMap.setInt(nc.node(), layered.getNodeData(nc.node()).getLayer());
      }
    }
    // Each edge that the routing yields for these layer numbers is turned round in the layered
    // graph; the loop at the end of layoutLayers turns back every edge whose data is marked
    // reversed.
    for (EdgeCursor ec = LayoutTools.route(graph, layerMap).cursor(); ec.ok(); ec.next()) {
      layered.reverseEdge(ec.edge());
    }
    // Both maps were created on the graph and are disposed on it; they are not used after the
    // layering.
    graph.disposeNodeMap(layerMap);
    graph.disposeNodeMap(expanded);
    return groups;
  }

  /**
   * Lays out a graph that is not layered group by group as one level: the first stage, its layers
   * completed, the second stage. The state is the ended one (or none) and needs nothing here.
   */
  static void runLayout(LayeredLayouter layouter, LayoutGraph graph, DataMap layerMap,
      LayoutStage first, Layers layers, LayoutData data, LayoutStage second,
      NodeBoolMap groupFlags, GraphState state, Node group) {
    // The buckets are made before the first stage, so they record the edges before that stage
    // turns any round.
    final Buckets buckets = createBuckets(layouter, graph, layerMap);
    first.apply(graph, layers, data);
    // Layers are completed before the second stage because it reads each node's layer and
    // position.
    processLayers(layouter, graph, layers);
    runSecondStage(layouter, second, graph, layers, data, buckets, groupFlags, group);
  }

  /**
   * While a grouped layering is open (see {@link GraphState}), the record of the edges of the
   * level, which lets the second stage turn back the edges that the first stage turned round;
   * otherwise none. The layered layout hands the grouped layering no layer map.
   */
  static Buckets createBuckets(LayeredLayouter layouter, LayoutGraph graph, DataMap layerMap) {
    final DataMap states = graph.getDataMap(STATE_DPKEY);
    final GraphState state = states != null ? (GraphState) states.get(graph) : null;
    // Outside a layering, or with the state closed, no map or no open state is found and null
    // comes back, which makes runSecondStage skip the restore.
    return state != null && state.isOpen() ? new Buckets(graph) : null;
  }

  /** Completes the layers of a level: every node gets its layer and its position in it. */
  static void processLayers(LayeredLayouter layouter, LayoutGraph graph, Layers layers) {
    for (int i = 0; i < layers.size(); i++) {
      // Layers are committed in index order, top layer first.
      layers.layerAt(i).commit();
    }
  }

  /**
   * Runs the second stage on the layers of a level, then turns back the edges recorded in the
   * buckets (if any) that the level's layering turned round. A group (null at the top level) whose
   * content now stands in layers is marked in the group flags.
   */
  static void runSecondStage(LayeredLayouter layouter, LayoutStage second, LayoutGraph graph,
      Layers layers, LayoutData data, Buckets buckets, NodeBoolMap groupFlags, Node group) {
    second.apply(graph, layers, data);
    if (buckets != null) {
      buckets.restore(data);
    }
    // A group whose content produced no layer is left unmarked, so it is not treated as expanded
    // afterwards.
    if (group != null && layers.size() > 0) {
      groupFlags.setBool(group, true);
    }
  }

  /** Runs the second stage on the layers of the content of the group node of the hierarchy. */
  static void runGroupedSecondStage(LayeredLayouter layouter, LayoutStage second,
      LayoutGraph graph, Layers layers, LayoutData data, Buckets buckets, NodeBoolMap groupFlags,
      LayoutFlags flags, Node group) {
    runSecondStage(layouter, second, graph, layers, data, buckets, groupFlags, group);
  }

  /**
   * Returns where the nodes of a layer go among the layers of a group beside them, as the node
   * settings align the nodes: 18 the first layer (tops aligned), 34 the last (bottoms), 66 the
   * middle one (any other alignment).
   */
  static int getAlignment(LayeredLayouter layouter) {
    final double alignment = layouter.nodeSettings.getAlignment();
    // The comparison is exact: 0.5 and also 0.999 both give 66; only exactly 0 and exactly 1 pick
    // the first or last layer.
    return alignment == 0.0 ? 18 : alignment == 1.0 ? 34 : 66;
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
    // A provider the caller registered is kept and never removed; only the one added here is
    // removed in the finally block.
    final boolean ownAlignment = graph.getDataMap(AlignmentStage.nodeAlignmentKey) != null;
    if (!ownAlignment) {
      // The fraction is read once, so a settings change during the layout has no effect; with 0.5
      // and a node 40 high the provider returns 20.
      final double alignment = nodeSettings.getAlignment();
      graph.addDataProvider(AlignmentStage.nodeAlignmentKey, new Mapping() {
        public double getDouble(Object node) {
          return alignment * graph.getHeight((Node) node);
        }
      });
    }
    // In mode 0 the recorder holds the pairwise order constraints for the whole layout; it is
    // cleared in the finally block so no constraint outlives the call.
    final SequenceConstraintsMemento kept = mode == 0 ? keepOrder(graph) : null;
    try {
      layout(graph);
    } finally {
      // The node type map is disposed even when the layout fails.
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
      // Without a caller's order, each node's current centre x is stored as its order value and
      // registered under the key.
      final NodeBoolMap centers = GraphFactory.createNodeMap();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        centers.setDouble(nc.node(), graph.getCenterX(nc.node()));
      }
      graph.addDataProvider(ORDER_DPKEY, centers);
      order = centers;
    }
    final SequenceConstraintsMemento constraints = createSequenceConstraints(graph);
    final Node[] nodes = graph.getNodeArray();
    // Every ordered pair of nodes is compared, so n nodes give up to n(n-1)/2 constraints; nodes
    // with equal values get no pair in either direction and may take any relative order. Example:
    // values 10 for a and 30 for b give addPair(b, a), so a is placed before b.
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
   * The phases on the layered graph, with the self-loops out and the caller's grid (or, without
   * one, a grid that is off) registered:
   * layering, long edges, sequencing, the self-loops routed round their nodes, placement of the
   * rows with the current distances and the room of the group insets, then the chains back into
   * bends, the turned edges back, the self-loops back at their nodes, and the groups fitted round
   * their content.
   */
  private void layout(LayoutGraph graph) {
    // One layered graph holds the layers, the layout data and the items for all phases of this
    // layout.
    final LayeredGraphImpl layered = new LayeredGraphImpl(graph);
    // True when the caller registered no grid; only then is a grid registered here and removed
    // again afterwards.
    final boolean ownGrid = graph.getDataMap(GridSupport.GRID_SUPPORT_KEY) == null;
    if (ownGrid) {
      final GridSupport grid = new GridSupport(gridSpacing, (byte) 0, 0);
      graph.addDataProvider(GridSupport.GRID_SUPPORT_KEY, new Mapping() {
        public Object get(Object graph) {
          return grid;
        }
      });
    }
    // The hinter is built after the grid is registered, so it reads the grid that this layout
    // uses.
    final GlyphHinter hinter =
        createHinter(GridSupport.fromGraph(graph), LayoutTools.fromGraph(graph));
    // The self-loops are taken care of before the layering, which must not see them.
    hinter.alignEdges(graph);
    final LayoutFlags hierarchy = new LayoutFlags(graph);
    final GroupBounds bounds = new GroupBounds(hierarchy);
    final NodeList expanded;
    try {
      expanded = layoutLayers(graph, layered, hinter, hierarchy, bounds);
    } finally {
      // Runs in the finally block so every edge gets its points set even when a phase throws; the
      // grid is removed only after that.
      hinter.ensureAllEdgesSet(graph);
      if (ownGrid) {
        graph.removeDataProvider(GridSupport.GRID_SUPPORT_KEY);
      }
    }
    // Runs only after a normal return, once all coordinates are final.
    hinter.unhintEdges(graph, layered, layered);
    // The fitting is needed only when some group's content was laid out in the layers.
    if (!expanded.isEmpty()) {
      // the grouping settings without recursion fit the groups round their content, inner first
      final GroupingSettings fitting = new GroupingSettings();
      // Until now the list was empty, so the insets used for placement held no edge paths; from
      // here the fitted boxes enclose the final paths of the edges inside each group.
      bounds.edges = new EdgeList(graph.edges());
      fitting.setSettings(bounds);
      fitting.doLayout(graph);
      // Edge ends are moved to the group borders only after the fitting has given the groups their
      // final boxes.
      endOnGroups(graph, expanded);
    }
    hierarchy.dispose();
  }

  /**
   * Lays out the layers and returns the group nodes whose content took their place in them, which
   * are back in the graph.
   */
  private NodeList layoutLayers(LayoutGraph graph, LayeredGraphImpl layered, GlyphHinter hinter,
      LayoutFlags hierarchy, GroupBounds bounds) {
    // The order of these phases matters: same-layer edges leave the graph before strands and long
    // edges are added, so neither step sees them.
    final EdgeTrial groups = layer(graph, layered);
    final SameLayerEdgeRouter sameLayer = takeSameLayerEdges(graph, layered);
    final TrackRouter tracks = new TrackRouter();
    // Strand layers are inserted before the long edges are split, so long edges get dummies in
    // these layers too, which straightenPassingEdges later places.
    final EdgeList grouped = routeGroups(graph, layered, tracks);
    final EdgeRouter router = new EdgeRouter();
    router.routeLongEdges(graph, layered, layered, layered);
    // Computed after the dummies exist, because dummies also count as group members.
    final Map groupsOf = groupsOf(layered, hierarchy);
    // The group map is handed to the sorter only for a grouped graph; otherwise the sorter gets
    // null.
    new LayerSorter(LayoutFlags.isGrouped(graph) ? groupsOf : null)
        .order(graph, layered, layered, layered);
    // Sides depend on which nodes are neighbours, so they are assigned only after the sorting.
    assignSides(graph, layered, sameLayer);
    hinter.hintEdges(graph, layered);
    hinter.hintAll(graph, layered, layered);
    // The rows are fixed copies of the layers; layerMap gives each node its row index for the
    // placer.
    final NodeList[] rows = new NodeList[layered.size()];
    final NodeBoolMap layerMap = graph.createNodeMap();
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new NodeList(layered.layerAt(i).getNodes().cursor());
      for (NodeCursor nc = rows[i].cursor(); nc.ok(); nc.next()) {
        layerMap.setInt(nc.node(), i);
      }
    }
    // groupRoom fills these with, per row, the largest top and bottom group insets that start or
    // end there.
    final double[] tops = new double[rows.length];
    final double[] bottoms = new double[rows.length];
    final Map room = groupRoom(graph, rows, bounds, groupsOf, tops, bottoms);
    final AlignmentStage placer = new AlignmentStage(new DummyNodeInserter(new BalanceLayout()));
    // the rows keep apart by the room that self-loops take above and below their nodes as well
    double above = 0;
    double below = 0;
    // The largest room any self-loop needs above and below its node is taken for all rows.
    // Example: a route 0 minimum of -12 gives 12 above; a route 2 maximum of 55 at a node 40 high
    // gives 15 below.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final IncrementalContext item = layered.getNodeData(nc.node());
      if (item.getRouteAt(0) != null) {
        above = Math.max(above, -item.getRouteAt(0).getMinValue());
        below = Math.max(below, item.getRouteAt(2).getMaxValue() - graph.getHeight(nc.node()));
      }
    }
    // Same-layer edges running round their layer add their room on the same sides.
    above += runRoom(layered, sameLayer, true);
    below += runRoom(layered, sameLayer, false);
    // Example: spacing 20 with 12 above and 15 below gives a minimum layer distance of 47.
    placer.setMinimumLayerDistance(layerSettings.getSpacing() + above + below);
    placer.setMinimumNodeDistance(layerSettings.getWidth());
    final SeparationCalculator separation = new SeparationCalculator();
    // The caller's spacing providers are kept so the wrappers can add to them and so they can be
    // registered again in the finally block.
    final DataMap left = graph.getDataMap(LayoutPlacer.LEFT_SPACING_DPKEY);
    final DataMap right = graph.getDataMap(LayoutPlacer.RIGHT_SPACING_DPKEY);
    graph.addDataProvider(LayoutPlacer.LEFT_SPACING_DPKEY,
        spacing(graph, layered, separation, left, room, true));
    graph.addDataProvider(LayoutPlacer.RIGHT_SPACING_DPKEY,
        spacing(graph, layered, separation, right, room, false));
    // The separation calculator brackets the placement: onStart before it and onEnd in the finally
    // block after it.
    separation.onStart(graph, layered, layered);
    // The extra links exist only during the placement and are removed in the finally block, even
    // when the placement fails.
    final EdgeList links = linkStrands(graph, layered);
    try {
      placer.applyLayout(graph, rows, layerMap);
    } finally {
      for (EdgeCursor ec = links.cursor(); ec.ok(); ec.next()) {
        graph.removeEdge(ec.edge());
      }
      separation.onEnd(graph, layered, layered);
      restore(graph, LayoutPlacer.LEFT_SPACING_DPKEY, left);
      restore(graph, LayoutPlacer.RIGHT_SPACING_DPKEY, right);
    }
    graph.disposeNodeMap(layerMap);
    // the rows move apart by the insets of the groups that end above and begin below the gap
    double shift = 0;
    for (int i = 1; i < rows.length; i++) {
      shift += bottoms[i - 1] + tops[i];
      for (NodeCursor nc = rows[i].cursor(); nc.ok(); nc.next()) {
        graph.setLocation(nc.node(), graph.getX(nc.node()), graph.getY(nc.node()) + shift);
      }
    }
    // clearGroups moves only x, so it runs after the vertical shift and before grid snapping.
    clearGroups(graph, layered, rows, groupsOf, bounds);
    GridSupport.fromGraph(graph).snapRows(graph, rows);
    // Dummies and strands must have their final x before the chains are collapsed into bends.
    straightenPassingEdges(graph, layered);
    routeSameLayerEdges(graph, layered, sameLayer);
    // Collapsing turns the dummy chains into bends of their edges, so it must follow every step
    // that moves dummies.
    router.collapseChains(graph, layered);
    // The grouped edges come back only after the chains are collapsed, so their new paths are not
    // changed by that step.
    restoreGroups(graph, layered, tracks, grouped);
    // Every edge marked reversed is turned back here, including those turned round during the
    // layering.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (layered.getEdgeData(ec.edge()).isReversed()) {
        layered.reverseEdge(ec.edge());
      }
    }
    // The hidden nodes are read before unhiding, since that empties the hider.
    final NodeList expanded = groups.getHiddenNodes();
    groups.unhideAll();
    return expanded;
  }

  /**
   * The groups of every node of the layers, innermost first: a dummy of a long edge is a member of
   * the groups that hold both ends of its edge.
   */
  private static Map groupsOf(LayeredGraphImpl layered, LayoutFlags hierarchy) {
    final Map groupsOf = new HashMap();
    for (int i = 0; i < layered.size(); i++) {
      for (NodeCursor nc = layered.layerAt(i).getNodes().cursor(); nc.ok(); nc.next()) {
        final IncrementalContext item = layered.getNodeData(nc.node());
        // For a long-edge dummy (kind 1), the walk starts at the parent of the edge's source; any
        // other node starts at its own parent.
        final Edge edge = item.getKind() == 1 ? item.getEdgeList() : null;
        final List in = new ArrayList();
        for (Node g = hierarchy.getParent(edge != null ? edge.source() : nc.node()); g != null;
            g = hierarchy.getParent(g)) {
          // A plain node keeps all its ancestors. A dummy keeps only the groups that also hold its
          // target, so it stays inside the groups its edge runs within.
          if (edge == null || hierarchy.portsOf(edge.target(), g) != null) {
            in.add(g);
          }
        }
        groupsOf.put(nc.node(), in);
      }
    }
    return groupsOf;
  }

  /**
   * The room that the group insets take in the rows: beside a node (left, right) the insets of the
   * groups (in groupsOf) whose first or last member in its row it is, and above (below) a row the
   * most that one of its nodes needs for the top (bottom) insets of the groups that begin (end) in
   * its row.
   */
  private static Map groupRoom(LayoutGraph graph, NodeList[] rows, GroupBounds bounds,
      Map groupsOf, double[] tops, double[] bottoms) {
    // Rows are scanned top down, so putIfAbsent keeps the first row of a group and put keeps its
    // last.
    final Map firstRow = new HashMap();
    final Map lastRow = new HashMap();
    final Map ends = new HashMap();
    for (int i = 0; i < rows.length; i++) {
      for (NodeCursor nc = rows[i].cursor(); nc.ok(); nc.next()) {
        final Node n = nc.node();
        for (Iterator it = ((List) groupsOf.get(n)).iterator(); it.hasNext();) {
          final Node g = (Node) it.next();
          firstRow.putIfAbsent(g, i);
          lastRow.put(g, i);
          ((Node[]) ends.computeIfAbsent(Arrays.asList(g, i), key -> new Node[] {n, n}))[1] = n;
        }
      }
    }
    final Map room = new HashMap();
    for (int i = 0; i < rows.length; i++) {
      for (NodeCursor nc = rows[i].cursor(); nc.ok(); nc.next()) {
        final double[] sides = new double[2];
        double top = 0;
        double bottom = 0;
        for (Iterator it = ((List) groupsOf.get(nc.node())).iterator(); it.hasNext();) {
          final Node g = (Node) it.next();
          final Rectangle2D insets = bounds.insets(graph, g);
          final Node[] pair = (Node[]) ends.get(Arrays.asList(g, i));
          // The insets form a box round (0, 0), so getX is negative on the left. Example: x = -10
          // and width 30 give 10 on the left and 20 on the right. A node that is both first and
          // last of a group in its row gets both sides.
          sides[0] += pair[0] == nc.node() ? -insets.getX() : 0;
          sides[1] += pair[1] == nc.node() ? insets.getMaxX() : 0;
          // Nested groups starting in the same row stack their top insets. Example: insets 10 and
          // 6 give 16.
          top += firstRow.get(g).equals(i) ? -insets.getY() : 0;
          bottom += lastRow.get(g).equals(i) ? insets.getMaxY() : 0;
        }
        room.put(nc.node(), sides);
        // Each row keeps the largest need of its nodes.
        tops[i] = Math.max(tops[i], top);
        bottoms[i] = Math.max(bottoms[i], bottom);
      }
    }
    return room;
  }

  /**
   * Moves nodes to the right, each with the rest of its row, until the box of every group keeps the
   * node distance from the nodes and groups beside it in its rows: the box spans the members of
   * the group in all its rows, so a neighbour beside a narrower row of the group would lie in it.
   * The neighbours of a node are the outermost groups that hold the one but not the other, or the
   * nodes themselves; dummies count only as members of their groups. Neighbours whose order
   * another row contradicts stay as they are.
   */
  private void clearGroups(LayoutGraph graph, LayeredGraphImpl layered, NodeList[] rows,
      Map groupsOf, GroupBounds bounds) {
    // A node maps to a one-element list of itself; a group maps to all its members across all
    // rows. places gives each node its row and column.
    final Map members = new HashMap();
    final Map places = new HashMap();
    final Node[][] cells = new Node[rows.length][];
    for (int i = 0; i < rows.length; i++) {
      cells[i] = rows[i].toArray();
      for (int k = 0; k < cells[i].length; k++) {
        places.put(cells[i][k], new int[] {i, k});
        members.put(cells[i][k], Arrays.asList(cells[i][k]));
        for (Iterator it = ((List) groupsOf.get(cells[i][k])).iterator(); it.hasNext();) {
          ((List) members.computeIfAbsent(it.next(), key -> new ArrayList())).add(cells[i][k]);
        }
      }
    }
    boolean moved = true;
    // At most one round per node, and the loop stops after a round in which nothing moved.
    for (int round = 0; moved && round < places.size(); round++) {
      moved = false;
      for (int i = 0; i < cells.length; i++) {
        for (int k = 1; k < cells[i].length; k++) {
          // For each node, the scan goes left to the nearest pair of entities that qualify; it
          // stops at that pair.
          for (int j = k - 1; j >= 0; j--) {
            final Object left = outermost(groupsOf, cells[i][j], cells[i][k]);
            final Object right = outermost(groupsOf, cells[i][k], cells[i][j]);
            // A key of groupsOf is a row node, so a non-key entity is a group. A row node
            // qualifies only with kind 0, so dummies are skipped as entities and the scan moves
            // further left.
            if ((!groupsOf.containsKey(left) || layered.getNodeData((Node) left).getKind() == 0)
                && (!groupsOf.containsKey(right)
                    || layered.getNodeData((Node) right).getKind() == 0)) {
              // Two plain nodes are left to the placer's own spacing; only a pair with a group on
              // at least one side is separated.
              moved |= (left != cells[i][j] || right != cells[i][k]) && separate(graph,
                  (List) members.get(left), left, (List) members.get(right), right, groupsOf,
                  bounds, places, cells);
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Moves the members of the right neighbour that reach too far left, each with the rest of its
   * row, to the node distance right of the left neighbour, unless a member of the right one
   * stands before a member of the left one in a row; tells whether anything moved.
   */
  private boolean separate(LayoutGraph graph, List before, Object left, List after, Object right,
      Map groupsOf, GroupBounds bounds, Map places, Node[][] cells) {
    // For each row, the rightmost column that a member of the left entity takes.
    final Map last = new HashMap();
    for (Iterator it = before.iterator(); it.hasNext();) {
      final int[] place = (int[]) places.get(it.next());
      last.merge(place[0], place[1], (x, y) -> Math.max((Integer) x, (Integer) y));
    }
    for (Iterator it = after.iterator(); it.hasNext();) {
      final int[] place = (int[]) places.get(it.next());
      // A member of the right entity that stands left of a member of the left one in a shared row
      // means the order is contradicted, so nothing moves.
      if (last.containsKey(place[0]) && (Integer) last.get(place[0]) > place[1]) {
        return false;
      }
    }
    final double limit = reach(graph, left, before, groupsOf, bounds, true)
        + layerSettings.getWidth();
    boolean moved = false;
    for (Iterator it = after.iterator(); it.hasNext();) {
      final Node m = (Node) it.next();
      // Example: limit 120 and a member reaching left to 100 give d = 20. That member and
      // everything to its right in its row move 20, which keeps the row's order and its gaps. The
      // 1e-9 threshold keeps rounding noise from counting as a move.
      final double d = limit - reach(graph, right, Arrays.asList(m), groupsOf, bounds, false);
      if (d > 1e-9) {
        final int[] place = (int[]) places.get(m);
        for (int j = place[1]; j < cells[place[0]].length; j++) {
          graph.setLocation(cells[place[0]][j], graph.getX(cells[place[0]][j]) + d,
              graph.getY(cells[place[0]][j]));
        }
        moved = true;
      }
    }
    return moved;
  }

  /** The outermost group that holds the node but not the other one, or the node itself. */
  private static Object outermost(Map groupsOf, Node node, Node other) {
    // groupsOf is ordered innermost first, so the last group not shared before the first shared
    // one is the outermost. Example: a node in g1 inside g2 inside g3, and another node only in
    // g3, give g2.
    Object outer = node;
    for (Iterator it = ((List) groupsOf.get(node)).iterator(); it.hasNext();) {
      final Object g = it.next();
      if (((List) groupsOf.get(other)).contains(g)) {
        break;
      }
      outer = g;
    }
    return outer;
  }

  /**
   * How far the nodes of the entity (a node, or a group and its members) reach to the right, or to
   * the left, with the insets of their groups up to the entity.
   */
  private static double reach(LayoutGraph graph, Object entity, List nodes, Map groupsOf,
      GroupBounds bounds, boolean right) {
    // The start value is the extreme opposite of the side sought, so the first member always
    // replaces it.
    double reach = right ? -Double.MAX_VALUE : Double.MAX_VALUE;
    for (Iterator it = nodes.iterator(); it.hasNext();) {
      final Node m = (Node) it.next();
      double side = right ? graph.getX(m) + graph.getWidth(m) : graph.getX(m);
      // When the entity is the node itself, no insets are added; otherwise the insets of the
      // groups from the innermost up to and including the entity widen the side, and a negative
      // left inset moves the left side further left.
      for (Iterator gs = ((List) groupsOf.get(m)).iterator(); entity != m && gs.hasNext();) {
        final Object g = gs.next();
        final Rectangle2D insets = bounds.insets(graph, (Node) g);
        side += right ? insets.getMaxX() : insets.getX();
        if (g == entity) {
          break;
        }
      }
      reach = right ? Math.max(reach, side) : Math.min(reach, side);
    }
    return reach;
  }

  /**
   * The group node settings that fit a group round the paths of the edges between its members at
   * any depth as well (the grouping settings show it only those between its children), and give
   * the insets of a group as a box round the point (0, 0).
   */
  private static final class GroupBounds extends GroupNodeSettings {
    /**
     * The group hierarchy is used to test whether an edge's ends both lie in a group.
     */
    private final LayoutFlags hierarchy;

    /** The edges whose paths the groups that hold both their ends enclose. */
    EdgeList edges = new EdgeList();

    GroupBounds(LayoutFlags hierarchy) {
      this.hierarchy = hierarchy;
    }

    Rectangle2D insets(LayoutGraph graph, Node group) {
      // This calls the superclass directly with no content and an empty box, so neither the edge
      // paths nor the members enter the result; only the insets round the origin come back.
      return super.calculateBounds(graph, group, null, new Rectangle2D.Double());
    }

    protected Rectangle2D calculateBounds(LayoutGraph graph, Node group, NodeList content,
        Rectangle2D bounds) {
      // The path points of the edges whose ends both lie in the group are added first, so the
      // superclass builds its box round them as well.
      for (EdgeCursor ec = edges.cursor(); ec.ok(); ec.next()) {
        if (hierarchy.portsOf(ec.edge().source(), group) != null
            && hierarchy.portsOf(ec.edge().target(), group) != null) {
          for (Iterator it = graph.getPath(ec.edge()).iterator(); it.hasNext();) {
            final Point p = (Point) it.next();
            bounds.add(p.x, p.y);
          }
        }
      }
      return super.calculateBounds(graph, group, content, bounds);
    }
  }

  /**
   * Ends the edges of the group nodes on the borders of their boxes, on the line toward the next
   * point of the path; an end whose next point lies inside the box stays at the centre.
   */
  private static void endOnGroups(LayoutGraph graph, NodeList groups) {
    for (NodeCursor nc = groups.cursor(); nc.ok(); nc.next()) {
      final Node group = nc.node();
      for (EdgeCursor ec = group.edges(); ec.ok(); ec.next()) {
        final Edge edge = ec.edge();
        final boolean atSource = edge.source() == group;
        final PointPath path = graph.getPath(edge);
        // The point after the source end, or before the target end, gives the direction of the
        // line.
        final Point next = (Point) path.get(atSource ? 1 : path.size() - 2);
        final Point center = graph.getCenter(group);
        final double dx = next.x - center.x;
        final double dy = next.y - center.y;
        // t scales the offset to the box border. Example: a 100 by 40 box with dx 200 and dy 10
        // gives min(0.25, 2) = 0.25, so the end lies at centre plus (50, 2.5). When dx and dy are
        // both zero, t is infinite and the end stays at the centre.
        final double t = Math.min(0.5 * graph.getWidth(group) / Math.abs(dx),
            0.5 * graph.getHeight(group) / Math.abs(dy));
        final Point end = t < 1 ? new Point(center.x + t * dx, center.y + t * dy) : center;
        if (atSource) {
          graph.setSourcePointAbs(edge, end);
        } else {
          graph.setTargetPointAbs(edge, end);
        }
      }
    }
  }

  /**
   * Routes the edges that share a source or target group id (the maps under
   * PortConstraintKeyConstants.sourceGroupKey and targetGroupKey) through strand nodes in layers
   * inserted after the layering, and returns the edges that the strands now stand for.
   */
  private static EdgeList routeGroups(LayoutGraph graph, LayeredGraphImpl layered,
      TrackRouter tracks) {
    // The edges are copied before the routing, because the routing takes the grouped edges out of
    // the graph; those then missing from the graph are returned.
    final EdgeList edges = new EdgeList(graph.edges());
    tracks.layoutPaths(graph, layered, layered, layered, null, null, null);
    final EdgeList grouped = new EdgeList();
    for (EdgeCursor ec = edges.cursor(); ec.ok(); ec.next()) {
      if (!graph.contains(ec.edge())) {
        grouped.add(ec.edge());
      }
    }
    return grouped;
  }

  /**
   * Places the nodes of the layers inserted for the strands, which the placement packs from the
   * left: a strand node under the middle of the nodes its edges come from (or, in a layer of
   * target strands, above the middle of those they go to), strands with the same middle side by
   * side at the node distance in the order of their layer; then a dummy of an edge that passes
   * such a layer on the line between the nearest nodes of its chain in the other layers. Where a
   * segment between a row of nodes and such a layer would cross the box of a node that it does not
   * end at, the edge leaves (or enters) the row upright: the passing dummy at the other end goes
   * under (or over) the segment's node in the row, unless that would turn the segment above it
   * when entering; any other such segment gets a bend at the height of its end in the inserted
   * layer.
   */
  private void straightenPassingEdges(LayoutGraph graph, LayeredGraphImpl layered) {
    for (int i = 0; i < layered.size(); i++) {
      // Layer type 2 is a layer of source strands; for any other layer, strands are placed
      // relative to their successors.
      final boolean sources = layered.layerAt(i).getType() == 2;
      final Map middles = new LinkedHashMap();
      for (NodeCursor nc = layered.layerAt(i).getNodes().cursor(); nc.ok(); nc.next()) {
        if (layered.getNodeData(nc.node()).getKind() == 6) {
          double x = 0;
          for (NodeCursor ends = sources ? nc.node().predecessors() : nc.node().successors();
              ends.ok(); ends.next()) {
            // Summing each centre divided by the count gives the mean centre of the strand's
            // neighbours on the chosen side.
            x += graph.getCenterX(ends.node()) / ends.size();
          }
          ((List) middles.computeIfAbsent(x, key -> new ArrayList())).add(nc.node());
        }
      }
      for (Iterator it = middles.entrySet().iterator(); it.hasNext();) {
        final Map.Entry middle = (Map.Entry) it.next();
        final List strands = (List) middle.getValue();
        for (int k = 0; k < strands.size(); k++) {
          final Node strand = (Node) strands.get(k);
          // Strands sharing a middle are centred round it in list order. Example: three strands at
          // middle 100 with width 20 go to 80, 100 and 120.
          graph.setCenter(strand, (Double) middle.getKey()
              + (k - 0.5 * (strands.size() - 1)) * layerSettings.getWidth(), graph.getCenterY(strand));
        }
      }
    }
    for (int i = 0; i < layered.size(); i++) {
      for (NodeCursor nc = layered.layerAt(i).getNodes().cursor(); nc.ok(); nc.next()) {
        if (passes(layered, nc.node())) {
          Node above = nc.node();
          // The walks follow single in and out edges past every passing dummy to the nearest node
          // outside the inserted layers on each side.
          while (passes(layered, above)) {
            above = above.firstInEdge().source();
          }
          Node below = nc.node();
          while (passes(layered, below)) {
            below = below.firstOutEdge().target();
          }
          // The dummy is put on the straight line by its height. Example: above at (0, 0), below
          // at (100, 200) and the dummy at y 50 give t = 0.25 and x = 25.
          final double t = (graph.getCenterY(nc.node()) - graph.getCenterY(above))
              / (graph.getCenterY(below) - graph.getCenterY(above));
          graph.setCenter(nc.node(), graph.getCenterX(above)
              + t * (graph.getCenterX(below) - graph.getCenterX(above)), graph.getCenterY(nc.node()));
        }
      }
    }
    // top down, so that a moved dummy is in place before its segment below is tested
    for (int i = 0; i < layered.size(); i++) {
      for (NodeCursor nc = layered.layerAt(i).getNodes().cursor(); nc.ok(); nc.next()) {
        for (EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next()) {
          final Edge edge = ec.edge();
          // Only an edge between a row and an inserted layer is tested; inserted names the end
          // that lies in the inserted layer.
          final boolean fromRow = inRow(layered, edge.source());
          final Point start = graph.getSourcePointAbs(edge);
          final Point end = graph.getTargetPointAbs(edge);
          final Node inserted = fromRow ? edge.target() : edge.source();
          if (fromRow != inRow(layered, edge.target())
              && crosses(graph, layered, edge, new Segment(start, end))) {
            // When the inserted end is a passing dummy, it moves under or over the segment's row
            // end, making the segment upright. An entering segment whose dummy hangs directly
            // below a row node keeps its dummy, so it is not bent above that node.
            if (passes(layered, inserted)
                && (fromRow || !inRow(layered, inserted.firstInEdge().source()))) {
              graph.setCenter(inserted, (fromRow ? start : end).x, graph.getCenterY(inserted));
            } else {
              // Otherwise one bend at the corner makes the segment upright at its row end and
              // level at its end in the inserted layer.
              graph.setPoints(edge, Arrays.asList(fromRow ? new Point(start.x, end.y)
                  : new Point(end.x, start.y)));
            }
          }
        }
      }
    }
  }

  /** Whether the node stands in a row of nodes, not in a layer inserted for the strands. */
  private static boolean inRow(LayeredGraphImpl layered, Node node) {
    // Layer type 0 marks a row of ordinary nodes.
    return layered.layerAt(layered.getNodeData(node).getLayer()).getType() == 0;
  }

  /** Whether the segment meets the box of a node of the caller's that is no end of the edge. */
  private static boolean crosses(LayoutGraph graph, LayeredGraphImpl layered, Edge edge,
      Segment segment) {
    // Every node of the graph is tested for each segment, but only nodes of kind 0 count as
    // obstacles.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (layered.getNodeData(nc.node()).getKind() == 0 && nc.node() != edge.source()
          && nc.node() != edge.target() && segment.intersects(graph.nodeBounds(nc.node()))) {
        return true;
      }
    }
    return false;
  }

  /** Whether the node is a dummy of a long edge in a layer inserted for the strands. */
  private static boolean passes(LayeredGraphImpl layered, Node node) {
    return layered.getNodeData(node).getKind() == 1 && !inRow(layered, node);
  }

  /**
   * Puts the grouped edges back into the graph with the paths through their strand nodes, which
   * leave the graph, and rounds the steps of these paths.
   */
  private static void restoreGroups(LayoutGraph graph, LayeredGraphImpl layered,
      TrackRouter tracks, EdgeList grouped) {
    for (EdgeCursor ec = grouped.cursor(); ec.ok(); ec.next()) {
      // The edges come back without bends, so the segments emitted next alone make up their paths.
      graph.reInsertEdge(ec.edge());
      graph.clearBends(ec.edge());
    }
    // The emit step fills this set and the smoothing step reads it, so the two share it and must
    // run in this order.
    final HashSet junctions = new HashSet();
    tracks.emitSegments(graph, layered, layered, junctions);
    tracks.smoothAll(graph, layered, junctions, GridSupport.fromGraph(graph));
    tracks.reset(graph);
  }

  /**
   * Gives every strand node with one link above and one below a second link from above, and
   * returns these links: such a node would be a chain node, which the placer packs from x=0 and
   * never balances, so the source of its group would stand over it and not over its targets.
   */
  private static EdgeList linkStrands(LayoutGraph graph, LayeredGraphImpl layered) {
    final EdgeList links = new EdgeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      // The added edge repeats the node's single in-edge from the same source, which gives the
      // node two links from above.
      if (layered.getNodeData(n) instanceof ValueEntry && n.inDegree() == 1 && n.outDegree() == 1) {
        links.add(graph.createEdge(n.firstInEdge().source(), n));
      }
    }
    return links;
  }

  /**
   * Takes the edges whose ends lie in one layer out of the graph, without bends; the items of their
   * ends and their layer keep them. Returns the router that puts them back.
   */
  private static SameLayerEdgeRouter takeSameLayerEdges(LayoutGraph graph,
      LayeredGraphImpl layered) {
    // the router claims no edge for the caller: it chooses the sides of every one
    final SameLayerEdgeRouter sameLayer = new SameLayerEdgeRouter(layered, layered,
        GridSupport.fromGraph(graph), new RoutingHelper(), edge -> false);
    // The edges are collected first; each one is then attached to the items of both ends and to
    // the box of its source's item.
    sameLayer.collectSameLayerEdges(graph);
    for (EdgeCursor ec = sameLayer.getEdges().cursor(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      graph.clearBends(edge);
      ((RoutableItem) layered.getNodeData(edge.source())).addRoute(edge);
      ((RoutableItem) layered.getNodeData(edge.target())).addRoute(edge);
      ((RoutableItem) layered.getNodeData(edge.source())).getBox().addEdge(edge);
    }
    return sameLayer;
  }

  /**
   * Gives the ordered same-layer edges the layer settings' distances and bend states, and their
   * port sides: an edge between neighbours (with only dummies between) leaves the left one at its
   * east side and enters the right one at its west side and takes type 4; the others get the side
   * of their layer they run along (above if an end must be at the north side).
   */
  private void assignSides(LayoutGraph graph, LayeredGraphImpl layered,
      SameLayerEdgeRouter sameLayer) {
    // The edge data objects are noted before the router runs, so that afterwards a new object
    // shows which edges were put at facing sides.
    final Map before = new HashMap();
    for (EdgeCursor ec = sameLayer.getEdges().cursor(); ec.ok(); ec.next()) {
      before.put(ec.edge(), layered.getEdgeData(ec.edge()));
    }
    sameLayer.assignPortSides(graph, layered, layered, layered);
    // One spacing object is shared by all same-layer edges; runRoom relies on that when it reads
    // the spacing of any single edge.
    final EdgeSpacing spacing = new EdgeSpacing(layerSettings.getWidth(), layerSettings.getFlags());
    for (EdgeCursor ec = sameLayer.getEdges().cursor(); ec.ok(); ec.next()) {
      final AbstractEdgeInfo data = (AbstractEdgeInfo) layered.getEdgeData(ec.edge());
      data.spacing = spacing;
      // the router gave new data to the edges whose ends it put at facing sides
      data.type = data != before.get(ec.edge()) ? (byte) 4 : 0;
      // a north side puts an edge above its layer; the router weighs the unconstrained ones
      data.setFlag(data.getLeadingInfo() != null && data.getLeadingInfo().isAtNorth()
          || data.getTrailingInfo() != null && data.getTrailingInfo().isAtNorth());
    }
    sameLayer.countAdjustedEdges(graph, layered, layered, layered);
  }

  /**
   * The most room that the same-layer edges of one layer take above (or below) it: the larger gap
   * for the first and the minimum distance for every further one.
   */
  private static double runRoom(LayeredGraphImpl layered, SameLayerEdgeRouter sameLayer,
      boolean above) {
    // Edges on the wanted side are counted per layer, except those between neighbours (type 4),
    // and the largest count wins.
    final int[] runs = new int[layered.size()];
    int most = 0;
    EdgeSpacing spacing = null;
    for (EdgeCursor ec = sameLayer.getEdges().cursor(); ec.ok(); ec.next()) {
      final EdgeInfo data = layered.getEdgeData(ec.edge());
      if (data.getType() != 4 && data.isRouted() == above) {
        most = Math.max(most, ++runs[layered.getNodeData(ec.edge().source()).getLayer()]);
        spacing = data.getSpacing();
      }
    }
    // Example: three edges above one layer with gaps 8 and 6 and minimum distance 5 give 8 + 2 × 5
    // = 18.
    return most == 0 ? 0 : Math.max(spacing.getLeftGap(), spacing.getRightGap())
        + (most - 1) * spacing.getMinDistance();
  }

  /**
   * Draws the same-layer edges and puts them back into the graph: an edge between neighbours
   * through the middle of the gap between them, the others round their layer.
   */
  private static void routeSameLayerEdges(LayoutGraph graph, LayeredGraphImpl layered,
      SameLayerEdgeRouter sameLayer) {
    // Edges between the same two nodes are grouped under the pair ordered left to right by depth,
    // so the edges in both directions share one box; the linked map keeps the order of the edges.
    final Map pairs = new LinkedHashMap();
    for (EdgeCursor ec = sameLayer.getEdges().cursor(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      if (layered.getEdgeData(edge).getType() == 4) {
        final boolean forward = layered.getNodeData(edge.source()).getDepth()
            < layered.getNodeData(edge.target()).getDepth();
        final List ends = forward ? Arrays.asList(edge.source(), edge.target())
            : Arrays.asList(edge.target(), edge.source());
        ((List) pairs.computeIfAbsent(ends, key -> new ArrayList())).add(edge);
      }
    }
    for (Iterator it = pairs.entrySet().iterator(); it.hasNext();) {
      final Map.Entry pair = (Map.Entry) it.next();
      final Node left = (Node) ((List) pair.getKey()).get(0);
      final Node right = (Node) ((List) pair.getKey()).get(1);
      final List edges = (List) pair.getValue();
      final Rectangle2D box = sameLayer.computeBounds(graph, layered, left, right, edges);
      // the bends lie in the box from x 0 on: move it into the middle of the gap
      final double dx = (graph.getX(left) + graph.getWidth(left) + graph.getX(right)) * 0.5
          - box.getCenterX();
      for (int i = 0; i < edges.size(); i++) {
        final PointSequence bends = graph.getEdgeLayout((Edge) edges.get(i));
        for (int k = 0; k < bends.size(); k++) {
          bends.setPoint(k, bends.getPoint(k).x + dx, bends.getPoint(k).y);
        }
        // ends at one height give the two bends of the step one point
        for (int k = bends.size() - 1; k > 0; k--) {
          if (bends.getPoint(k).equals(bends.getPoint(k - 1))) {
            bends.removePoint(bends.getPoint(k));
          }
        }
      }
    }
    for (int i = 0; i < layered.size(); i++) {
      // the edges above the layer first, then those below
      for (int pass = 0; pass < 2; pass++) {
        // A fresh builder per layer and side; finish must come before buildBends reads the paths.
        final PathBuilder paths = new PathBuilder(GridSupport.fromGraph(graph));
        sameLayer.emitEdgeSegments(graph, paths, layered.layerAt(i), layered, pass == 0, 0);
        paths.finish();
        sameLayer.buildBends(graph, paths, layered.layerAt(i), layered, pass == 0, 0);
      }
    }
    // The edges go back into the graph only after every layer's bends are built.
    sameLayer.restoreEdges(graph);
  }

  /**
   * The left (or right) spacing of the nodes for the placement: the caller's, if any, and the room
   * of the group insets (by node), plus the room that the separation provider finds beside the
   * node. Nodes that the placers add have no item and need no more room.
   */
  private static DataMap spacing(final LayoutGraph graph, final LayeredGraphImpl layered,
      final SeparationProvider separation, final DataMap callers, final Map room,
      final boolean left) {
    return new Mapping() {
      public double getDouble(Object node) {
        // Nodes without an entry in the room map get no group room.
        final double[] groups = (double[]) room.get(node);
        final double own = (callers != null ? callers.getDouble(node) : 0)
            + (groups != null ? groups[left ? 0 : 1] : 0);
        // On the left side the node is passed as the second of the pair with no first; on the
        // right side it is passed as the first with no second.
        return layered.getNodeData((Node) node) == null ? own
            : own + separation.computeSeparation(graph, null, layered, left ? null : (Node) node,
                left ? (Node) node : null);
      }
    };
  }

  /** Registers the caller's provider under the key again, or removes the key without one. */
  private static void restore(LayoutGraph graph, Object key, DataMap callers) {
    // This undoes the wrapping in layoutLayers: the caller's provider comes back as it was, or the
    // key is removed when there was none.
    if (callers != null) {
      graph.addDataProvider(key, callers);
    } else {
      graph.removeDataProvider(key);
    }
  }
}
