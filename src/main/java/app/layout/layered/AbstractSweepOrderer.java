/*
 * Orders the nodes of a layering. Every edge listed in a port-carrying node's edge set is split at
 * a new dummy node, node and edge comparators that know about those dummies are built, a subclass
 * orders each kind-0 node, and finally the split edges are rejoined. orderGraph fixes the call
 * order. buildEdgeMap must run first, because createComparators sizes its arrays by node and edge
 * counts that then include the dummies and their halves. reorderEdges must run last, because it
 * reads the halves attached to each dummy. The SegmentMap from each dummy to its original edge is
 * the state these steps share.
 */
package app.layout.layered;

import app.layout.EdgeFlags;
import app.layout.LayoutGraph;
import java.util.Comparator;
import app.graph.Edge;
import app.graph.NodeCursor2;
import app.graph.Node;
import app.graph.NodeCursor;

/**
  * <p>Abstract base class for layer orderers that perform a sequence
  *  of sweeps over the current graph layout.</p>
  */
public abstract class AbstractSweepOrderer implements OrderingStrategy {
  /**
   * Edge direction handed to each ComparatorWrapper built in createComparators; it is read only
   * there, so a change applies from the next orderGraph call.
   */
  private byte direction = 0;
  /**
   * Sweep count handed to the same wrappers; it defaults to 4 and is stored without range checks,
   * so zero or negative values reach the wrappers as given.
   */
  private int iterations = 4;

  /**
    * <p>Constructs an orderer object.</p>
    */
  protected AbstractSweepOrderer() {}

  /**
    * <p>Gets the number of sweeps to perform.</p>
    */
  public int getIterations() {
    return iterations;
  }

  /**
    * <p>Sets the number of sweeps to perform.</p>
    */
  public void setIterations(int iterations) {
    this.iterations = iterations;
  }
  /**
    * <p>Sets the edge direction to be considered.</p>
    */
  public void setDirection(byte direction) {
    this.direction = direction;
  }

  /**
    * <p>Gets the edge direction to be considered.</p>
    */
  public byte getDirection() {
    return direction;
  }

  /**
    * <p>Performs a sweep over the layering.</p>
    *
    * @param graph the layout graph to read.
    * @param layers the layered graph structure.
    * @param data the layout data associated with the graph.
    * @param layeredGraph the layered graph structure to update.
    */
  public abstract void sweep(LayoutGraph graph,
                             Layers layers,
                             LayoutData data,
                             LayeredGraph layeredGraph);

  /**
    * <p>Orders the layering. Same layer edges are temporarily split
    *  at dummy nodes, which are removed again afterwards.</p>
    *
    * @param graph the layout graph to read.
    * @param layers the layered graph structure.
    * @param data the layout data associated with the graph.
    * @param layeredGraph the layered graph structure to update.
    */
  public void orderGraph(LayoutGraph graph,
                         Layers layers,
                         LayoutData data,
                         LayeredGraph layeredGraph) {
    // Adds the dummies and split halves to graph and layeredGraph; the returned map is the only
    // record of them until reorderEdges removes them.
    SegmentMap segments = buildEdgeMap(graph, layers, data, layeredGraph);
    // Index 0 holds the node comparator and index 1 the edge comparator, matching the array
    // returned by createComparators.
    Comparator[] comparators = createComparators(segments, graph, layers, data);
    orderLayers(comparators[0], comparators[1], graph, layers, data, layeredGraph);
    reorderEdges(segments, graph, data, layeredGraph);
  }

  /**
    * <p>Calls <code>orderNode</code> for every node of kind <code>0</code>
    *  in all layers, using the specified node and edge comparators.</p>
    */
  protected void orderLayers(Comparator nodeComparator, Comparator edgeComparator,
                             LayoutGraph graph, Layers layers,
                             LayoutData data, LayeredGraph layeredGraph) {
    // Layers are visited from index 0 upward and nodes in each layer's list order, so a subclass
    // sees a fixed, repeatable sequence.
    for(int layer = 0; layer < layers.size(); layer++)
      for(NodeCursor2 cell = layers.layerAt(layer).getNodes().firstCell();
          cell != null; cell = cell.next()) {
        Node node = (Node)cell.getInfo();
        IncrementalContext context = data.getNodeData(node);
        // Nodes of any other kind are skipped and keep whatever order they had.
        if (context.getKind() == 0)
          orderNode(node, nodeComparator, edgeComparator, graph, data, layeredGraph);
      }
  }

  /**
    * <p>Computes the new ordering at a single node.</p>
    */
  protected abstract void orderNode(Node node, Comparator nodeComparator,
                                    Comparator edgeComparator, LayoutGraph graph,
                                    LayoutData data, LayeredGraph layeredGraph);

  /**
    * <p>Builds the long edge map.</p>
    */
  protected SegmentMap buildEdgeMap(LayoutGraph graph, Layers layers,
                                    LayoutData data, LayeredGraph layeredGraph) {
    SegmentMap segments = new SegmentMap();
    for(int layer = 0; layer < layers.size(); layer ++)
      for(NodeCursor2 cell = layers.layerAt(layer).getNodes().firstCell();
          cell != null; cell = cell.next()) {
        Node node = (Node)cell.getInfo();
        IncrementalContext context = data.getNodeData(node);
        // Only nodes that report ports have their edge set split; other nodes add nothing to the
        // map.
        if (context.getPortCount() > 0) {
          for(NodeCursor2 edgeCell = context.getEdgeSet();
              edgeCell != null; edgeCell = edgeCell.next()) {
            Edge edge = (Edge)edgeCell.getInfo();
            // Splitting only when node is the edge's source means an edge listed at both of its
            // ends still gets a single dummy.
            boolean atSource = edge.source().equals(node);
            if (atSource) {
              // The dummy is a real node of graph, which raises graph.nodeCount() before
              // createComparators sizes its arrays.
              Node dummy = graph.createNode();
              segments.put(dummy, edge);
              // For a reversed edge both halves are passed with the dummy first, so the dummy ends
              // with out-edges; otherwise it ends with in-edges, and reorderEdges tells the two
              // cases apart by the dummy's out-degree.
              if (data.getEdgeData(edge).isReversed()) {
                layeredGraph.createEdge(dummy, node, edge, false, true);
                layeredGraph.connectEdge(dummy, edge.target(), edge, false, true);
              } else {
                layeredGraph.connectEdge(node, dummy, edge, true, false);
                layeredGraph.createEdge(edge.target(), dummy, edge, true, false);
              }
            }
          }
        }
      }
    return segments;
  }

  private Comparator[] createComparators(SegmentMap segments,
                                          LayoutGraph graph,
                                          Layers layers,
                                          LayoutData data) {
    // These arrays are indexed by node or edge index and sized after buildEdgeMap, so dummies and
    // split halves have slots.
    int[] nodeMarks = new int[graph.nodeCount()];
    byte[] otherEdgeStates = new byte[graph.edgeCount()];
    int[] otherEdgeValues = new int[graph.edgeCount()];
    int[] nodeValues = new int[graph.nodeCount()];
    byte[] edgeStates = new byte[graph.edgeCount()];
    int[] edgeValues = new int[graph.edgeCount()];
    ComparatorFactory factory = ComparatorFactory.newInstance(graph, layers, data,
                                                         nodeMarks, nodeValues,
                                                         edgeStates, edgeValues,
                                                         otherEdgeStates, otherEdgeValues,
                                                         (byte)1,
                                                         (byte)0);

    // dummy nodes are marked with -1
    NodeCursor cursor = segments.keys().cursor();
    // Every dummy gets -1; all other entries keep Java's default 0.
    while(cursor.ok()) {
      nodeMarks[cursor.node().index()] = -1;
      cursor.next();
    }
    Comparator edgeComparator = factory.createComparator(true);
    // Only an EdgeOrderComparator exposes a tie breaker to wrap; any other comparator from the
    // factory is used unchanged.
    if (edgeComparator instanceof EdgeOrderComparator) {
      EdgeOrderComparator edgeOrder = (EdgeOrderComparator)edgeComparator;
      ComparatorWrapper wrapper = new ComparatorWrapper(graph.getDataMap(EdgeFlags.EDGE_ORDER_KEY), edgeOrder.getTieBreaker(),
                                          direction, iterations);
      edgeOrder.setTieBreaker(wrapper);
    }
    Comparator nodeComparator = factory.createComparator(false);
    // The same wrapping is applied to the chain comparator of a PriorityNodeComparator, using the
    // node-order data map instead.
    if (nodeComparator instanceof PriorityNodeComparator) {
      PriorityNodeComparator nodeOrder = (PriorityNodeComparator)nodeComparator;
      ComparatorWrapper wrapper = new ComparatorWrapper(graph.getDataMap(EdgeFlags.NODE_ORDER_KEY), nodeOrder.getChainComparator(),
                                          direction, iterations);
      nodeOrder.setChainComparator(wrapper);
    }
    return new Comparator[] {nodeComparator, edgeComparator};
  }

  /**
    * <p>Restores the split edges and removes their dummy nodes.</p>
    */
  protected void reorderEdges(SegmentMap segments, LayoutGraph graph,
                              LayoutData data, LayeredGraph layeredGraph) {
    NodeCursor cursor = segments.keys().cursor();
    // Worked case: for a dummy with out-edges, where the first half ends at the original source,
    // the source point becomes the first half's target point and the target point becomes the last
    // half's; the else branch handles the halves stored the other way round.
    while(cursor.ok()) {
      Node dummy = cursor.node();
      Edge edge = segments.getEdge(dummy);
      // The original edge is put back into graph before its end points and segments are taken from
      // the halves.
      graph.reInsertEdge(edge);
      EdgeInfo info = data.getEdgeData(edge);
      // A positive out-degree means buildEdgeMap split this edge as reversed.
      if (dummy.outDegree() > 0) {
        Edge first = dummy.firstOutEdge();
        Edge last = dummy.lastOutEdge();
        EdgeInfo firstInfo = data.getEdgeData(first);
        EdgeInfo lastInfo = data.getEdgeData(last);
        if (first.target() == edge.source()) {
          // A segment is created only where the info at the half's end differs from the original
          // edge's leading info (true) or trailing info (false).
          if (firstInfo.getTrailingInfo() != info.getLeadingInfo())
            layeredGraph.createSegment(edge, true, firstInfo.getTrailingInfo());
          if (lastInfo.getTrailingInfo() != info.getTrailingInfo())
            layeredGraph.createSegment(edge, false, lastInfo.getTrailingInfo());
          graph.setSourcePoint(edge, graph.getTargetPoint(first));
          graph.setTargetPoint(edge, graph.getTargetPoint(last));
        } else {
          if (lastInfo.getTrailingInfo() != info.getLeadingInfo())
            layeredGraph.createSegment(edge, true, lastInfo.getTrailingInfo());
          if (firstInfo.getTrailingInfo() != info.getTrailingInfo())
            layeredGraph.createSegment(edge, false, firstInfo.getTrailingInfo());
          graph.setSourcePoint(edge, graph.getTargetPoint(last));
          graph.setTargetPoint(edge, graph.getTargetPoint(first));
        }
      } else {
        // Non-reversed split: both halves end at the dummy, so their source points are the ends at
        // the original source and target.
        Edge first = dummy.firstInEdge();
        Edge last = dummy.lastInEdge();
        EdgeInfo firstInfo = data.getEdgeData(first);
        EdgeInfo lastInfo = data.getEdgeData(last);
        if (first.source() == edge.source()) {
          if (firstInfo.getLeadingInfo() != info.getLeadingInfo())
            layeredGraph.createSegment(edge, true, firstInfo.getLeadingInfo());
          if (lastInfo.getLeadingInfo() != info.getTrailingInfo())
            layeredGraph.createSegment(edge, false, lastInfo.getLeadingInfo());
          graph.setSourcePoint(edge, graph.getSourcePoint(first));
          graph.setTargetPoint(edge, graph.getSourcePoint(last));
        } else {
          if (lastInfo.getLeadingInfo() != info.getLeadingInfo())
            layeredGraph.createSegment(edge, true, lastInfo.getLeadingInfo());
          if (firstInfo.getLeadingInfo() != info.getTrailingInfo())
            layeredGraph.createSegment(edge, false, firstInfo.getLeadingInfo());
          graph.setSourcePoint(edge, graph.getSourcePoint(last));
          graph.setTargetPoint(edge, graph.getSourcePoint(first));
        }
      }
      graph.clearBends(edge);
      cursor.next();
    }
    // Dummies are removed in a second pass, after every edge has been restored from its halves.
    cursor = segments.keys().cursor();
    while(cursor.ok()) {
      graph.removeNode(cursor.node());
      cursor.next();
    }
  }
}
