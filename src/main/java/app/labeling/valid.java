/*
 * Builds a conflict graph whose nodes are label candidates, scores each candidate during an
 * overlap sweep, then picks one candidate per label greedily. place does the whole run in order:
 * it clears the maps, creates a Piece per label through Collector, lays each one out, and adds
 * conflict nodes and sweep items for the candidates. It then adds items for the nodes and edge
 * segments, runs PairScanner with a ConflictListener and finally calls choose. The callbacks at
 * the end write hits, weights, shared and nearness, which choose reads to sort.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.PairScanner;
import app.geom.Segment;
import app.geom.SegmentCursor;
import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.PointCursor;
import app.layout.EdgeDescriptor;
import app.layout.Hypothetical;
import app.layout.LabelBox;
import app.layout.LayoutGraph;
import app.layout.Layoutable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the node and edge labels of a layout graph. Every label gets the candidate placements of
 * its label model, each a node of a conflict graph. A sweep over the candidates, the nodes and the
 * edge segments records which candidates overlap nodes or edges and links the candidates of
 * different labels that overlap. Then each label takes a candidate linked to none taken before:
 * labels that keep their model parameter first, then the candidates that overlap the fewest nodes
 * and edges, that share the least area with candidates of other labels and that lie farthest from
 * nodes and edges. A label whose candidates are all blocked is put at its model's default place.
 */
public class valid {
  /**
   * Key of a DataMap on the layout graph that tells for each label layout, by getBool, whether it
   * is placed. The labels it rejects keep their model parameter. Without such a map every label is
   * placed.
   */
  public static final Object SELECTION_KEY = "valid.SELECTION_KEY";

  /** The graph whose labels are placed. */
  final LayoutGraph layoutGraph;
  /** The conflict graph: one node per candidate, one edge per overlapping pair of candidates. */
  final DataHolder graph;
  /** The area that the two candidates of a conflict edge share. */
  final CostMap weights;
  /** The conflict node of each candidate. */
  final Map nodeOfBase = new HashMap();
  /** The number of the label of each conflict node, as Collector numbers them. */
  final Map groupIndex = new HashMap();

  /**
   * Per conflict node, the LabelBox it stands for and the Piece it belongs to; choose gets back
   * from conflict nodes to labels through these two maps.
   */
  private final NodeBoolMap baseOf;
  private final NodeBoolMap pieceOf;
  /**
   * Per conflict node, how many node boxes and edge segments its candidate overlaps; this is the
   * first sort key after the mode.
   */
  private final NodeBoolMap hits;
  /**
   * Per conflict node, the summed overlap area with conflicting candidates.
   */
  private final NodeBoolMap shared;
  /**
   * Per conflict node, the summed amount by which nodes and edges reach into the label's space.
   */
  private final NodeBoolMap nearness;
  private final EndpointResolver resolver;
  /**
   * This stays 0 unless setSpace is called, and it is also the growth given to every label
   * Candidate.
   */
  private double space;

  /** A placer for the labels of the graph. */
  public valid(LayoutGraph layoutGraph) {
    this.layoutGraph = layoutGraph;
    graph = new DataHolder();
    weights = graph.createEdgeMap();
    baseOf = graph.createNodeMap();
    pieceOf = graph.createNodeMap();
    hits = graph.createNodeMap();
    shared = graph.createNodeMap();
    nearness = graph.createNodeMap();
    resolver = new EndpointResolver(layoutGraph);
  }

  /**
   * Sets the space that every label keeps around it: labels whose boxes, grown by the space, meet
   * conflict, and nodes and edges within the space make a candidate worse the nearer they lie. 0,
   * the default, turns both off.
   */
  public void setSpace(double space) {
    this.space = space;
  }

  /** Tells whether the placer weighs how near candidates lie to nodes and edges. */
  static boolean isEnabled(valid placer) {
    return placer.space > 0;
  }

  /** Places the labels of the graph. */
  public void place() {
    // Clearing both maps lets place run again on the same placer.
    nodeOfBase.clear();
    groupIndex.clear();
    final Collector collector = new Collector(this);
    final DataMap selection = layoutGraph.getDataMap(SELECTION_KEY);
    for (NodeCursor nc = layoutGraph.nodes(); nc.ok(); nc.next()) {
      final Layoutable[] labels = layoutGraph.getNodePorts(nc.node());
      for (int i = 0; i < labels.length; i++) {
        collector.addPiece(new NodeLabel(modeOf(selection, labels[i]), labels[i]));
      }
    }
    for (EdgeCursor ec = layoutGraph.edges(); ec.ok(); ec.next()) {
      final EdgeDescriptor[] labels = layoutGraph.getEdgePorts(ec.edge());
      for (int i = 0; i < labels.length; i++) {
        collector.addPiece(new EdgeLabel(modeOf(selection, labels[i]), labels[i]));
      }
    }
    final Piece[] pieces = collector.getPieces();
    final List items = new ArrayList();
    for (int i = 0; i < pieces.length; i++) {
      final Piece piece = pieces[i];
      piece.layout(layoutGraph);
      // The cast follows kind, so a piece of kind 0 must be a NodeLabel and one of kind 1 an
      // EdgeLabel.
      final Object target = piece.kind == 0
          ? (Object) layoutGraph.getNodeOfPort(((NodeLabel) piece).owner)
          : layoutGraph.getEdgeOfPort(((EdgeLabel) piece).owner);
      for (PointCursor pc = piece.getBases().cursor(); pc.ok(); pc.next()) {
        final LabelBox base = (LabelBox) pc.current();
        final Node v = graph.createNode();
        nodeOfBase.put(base, v);
        baseOf.set(v, base);
        pieceOf.set(v, piece);
        collector.addNode(v);
        // A direct label is passed with a null owner, which marks its candidate as not free to
        // move.
        items.add(new Candidate(base, target, piece.isDirect() ? null : piece, space));
      }
    }
    // the conflict graph keeps only the candidates of this run
    collector.applyRoutes();
    collector.indexNodes();
    // Obstacles come after all candidates: each node box, and every segment of every edge path, as
    // a separate item tagged with its node or edge.
    for (NodeCursor nc = layoutGraph.nodes(); nc.ok(); nc.next()) {
      items.add(new Candidate(
          new Endpoint(resolver, nc.node(), null, Endpoint.KIND_NODE, false), nc.node()));
    }
    for (EdgeCursor ec = layoutGraph.edges(); ec.ok(); ec.next()) {
      for (SegmentCursor sc = layoutGraph.getPath(ec.edge()).segments(); sc.ok(); sc.next()) {
        items.add(new Candidate(
            new Endpoint(resolver, sc.segment(), null, Endpoint.KIND_SEGMENT, false), ec.edge()));
      }
    }
    // The scan must finish before choose, since choose sorts by the scores that the callbacks
    // below build up.
    PairScanner.scan(items, new ConflictListener(this));
    choose(pieces);
  }

  private static int modeOf(DataMap selection, Object label) {
    // With no selection map, or when the map says true, the label is free; false makes it keep its
    // parameter.
    return selection == null || selection.getBool(label) ? Piece.FREE : Piece.DIRECT;
  }

  /** Gives every label a candidate and writes its box and parameter into the label layout. */
  private void choose(Piece[] pieces) {
    // The sort keys, in order, are: direct labels first, then fewer hits, then less shared area,
    // then less nearness. For example, two free candidates with 0 hits and shared areas 12 and 0
    // put the second first.
    final Node[] order = graph.getNodeArray();
    Arrays.sort(order, new Comparator() {
      public int compare(Object o1, Object o2) {
        final Node v = (Node) o1;
        final Node w = (Node) o2;
        final boolean fixedV = ((Piece) pieceOf.get(v)).isDirect();
        final boolean fixedW = ((Piece) pieceOf.get(w)).isDirect();
        if (fixedV != fixedW) {
          return fixedV ? -1 : 1;
        }
        if (hits.getInt(v) != hits.getInt(w)) {
          return hits.getInt(v) < hits.getInt(w) ? -1 : 1;
        }
        final int c = Double.compare(shared.getDouble(v), shared.getDouble(w));
        return c != 0 ? c : Double.compare(nearness.getDouble(v), nearness.getDouble(w));
      }
    });
    final Map chosen = new HashMap();
    final NodeBoolMap blocked = graph.createNodeMap();
    // In this greedy pass each label takes its first candidate, in sort order, that no earlier
    // choice blocked, then blocks every candidate linked to it. Direct labels ignore blocking.
    // Example: in the order a1, b1, a2 with a1 linked to b1, label A takes a1 and b1 becomes
    // blocked, so label B gets no candidate.
    for (int i = 0; i < order.length; i++) {
      final Node v = order[i];
      final Piece piece = (Piece) pieceOf.get(v);
      if (chosen.containsKey(piece) || (blocked.getBool(v) && !piece.isDirect())) {
        continue;
      }
      chosen.put(piece, v);
      for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
        blocked.setBool(ec.edge().opposite(v), true);
      }
    }
    // The blocking map is needed only for the greedy pass and is released before the results are
    // written.
    graph.disposeNodeMap(blocked);
    for (int i = 0; i < pieces.length; i++) {
      final Piece piece = pieces[i];
      final Hypothetical label = piece.kind == 0
          ? (Hypothetical) ((NodeLabel) piece).owner : ((EdgeLabel) piece).owner;
      if (chosen.containsKey(piece)) {
        apply(label, (LabelBox) baseOf.get(chosen.get(piece)));
      } else if (!piece.getBases().isEmpty()) {
        piece.applyResult();
        final Piece fallback = piece.kind == 0
            ? (Piece) new NodeLabel(Piece.DIRECT, (Layoutable) label)
            : new EdgeLabel(Piece.DIRECT, (EdgeDescriptor) label);
        fallback.layout(layoutGraph);
        apply(label, (LabelBox) fallback.getBases().first());
      }
    }
  }

  /**
   * Writes the candidate's box and its model parameter, the entry, into the label layout.
   */
  private static void apply(Hypothetical label, LabelBox base) {
    label.setLabelPosition(base.getBox());
    label.setUserData(base.getEntry());
  }

  /** Records that the candidate overlaps the box of a node. */
  void attachLabel(LabelBox base, Node node, Bounds box) {
    attachBounds(base, node, box);
  }

  /** Records that the candidate overlaps bounds that belong to a node. */
  void attachBounds(LabelBox base, Node node, Bounds bounds) {
    // Each overlap adds one hit, whatever its size.
    final Node v = (Node) nodeOfBase.get(base);
    hits.setInt(v, hits.getInt(v) + 1);
  }

  /** Records that the candidate overlaps a segment of the edge. */
  void attachSegment(LabelBox base, Edge edge, Segment segment) {
    final Node v = (Node) nodeOfBase.get(base);
    hits.setInt(v, hits.getInt(v) + 1);
  }

  /** Weighs the conflict edge of two candidates by the area their bounds share. */
  void connect(LabelBox first, LabelBox second, Edge conflict) {
    final Bounds a = first.getBox().getBounds();
    final Bounds b = second.getBox().getBounds();
    // The overlap of the ungrown boxes is taken per axis and clamped at 0. For example, a (0, 0,
    // 10, 10) and b (6, 4, 10, 10) give w = 10 - 6 = 4 and h = 10 - 4 = 6, so the weight is 24.
    // Boxes that meet only through their space weigh 0.
    final double w = Math.min(a.x + a.width, b.x + b.width) - Math.max(a.x, b.x);
    final double h = Math.min(a.y + a.height, b.y + b.height) - Math.max(a.y, b.y);
    weights.setDouble(conflict, Math.max(0, w) * Math.max(0, h));
  }

  /** Counts the shared area of two conflicting candidates of different elements for both. */
  static void adjustWeight(valid placer, LabelBox first, LabelBox second, double weight) {
    final Node v = (Node) placer.nodeOfBase.get(first);
    final Node w = (Node) placer.nodeOfBase.get(second);
    // Both candidates get the full weight, so a candidate's shared score is the sum over all its
    // conflicts.
    placer.shared.setDouble(v, placer.shared.getDouble(v) + weight);
    placer.shared.setDouble(w, placer.shared.getDouble(w) + weight);
  }

  /** Makes the candidate of the label worse by how far the node box lies inside its space. */
  static void attachCandidate(valid placer, LabelBox base, Object label, Node node, Bounds box) {
    placer.near(base, Distances.distanceRectToShape(box, base.getBox()));
  }

  /** Makes the candidate of the label worse by how far the segment lies inside its space. */
  static void attachCandidate(valid placer, LabelBox base, Object label, Segment segment) {
    placer.near(base, Distances.distancePolygonToSegment(base.getBox(), segment));
  }

  private void near(LabelBox base, double gap) {
    // Only gaps below the space count, each adding space minus gap. With space 5, a segment 2 away
    // adds 3, and one 5 or more away adds nothing.
    if (gap < space) {
      final Node v = (Node) nodeOfBase.get(base);
      nearness.setDouble(v, nearness.getDouble(v) + space - gap);
    }
  }
}
