package app.diagram.layout;

import app.layout.EdgeBend;
import app.layout.LabelLayoutKeys;
import app.layout.LayoutGraph;
import app.layout.LayoutSession;
import layout.grouping.GroupingKeys;
import app.hierarchy.GroupHierarchy;
import app.util.EdgeTrial;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import app.layout.NodeInsets;

/**
 * Merges the nodes in one group into a single logical node for layout
 * and routing.
 */
class PortLayout {

  /**
   * portGroups maps Node to NodeList. Key is the target of the first
   * outgoing edge of a node with several outgoing edges; value is the list
   * of that node's successors, including key.
   */
  private final Map portGroups = new HashMap();

  /**
   * Every successor of a node with more than one outgoing edge, including the successor that stays
   * visible as the group key.
   */
  private final Set flaggedNodes = new HashSet();

  /**
   * Not read in this class. It is filled through getPendingGroups and emptied by clear.
   */
  private final HashMap pendingGroups = new HashMap();

  /**
   * Hides and unhides the non-key members of each port group. isConsistent uses its own helper, so
   * it never disturbs this one.
   */
  private final EdgeTrial layoutHelper;

  /**
   * Mapping from nodes to booleans. Marks the nodes that were present
   * when the port groups were built.
   */
  private final Map visitedNodes = new HashMap();

  /**
   * A mapping from nodes to offset points.
   */
  private final Map offsets;

  /**
   * A temporary node dummy used during layout.
   */
  private Node tempNode;

  /**
   * Every temporary node created while building the port groups; clear removes them all.
   */
  private final ArrayList tempNodes = new ArrayList();

  /**
   * The node id provider that a RootFallbackMap replaces while a temporary node exists; clear puts
   * it back. Stays null when no replacement happened.
   */
  private DataMap savedProperty;

  /**
   * Creates a new {@link PortLayout} instance.
   */
  public PortLayout(LayoutGraph graph) {
    this.layoutHelper = new EdgeTrial(graph);
    this.tempNode = null;
    this.offsets = new HashMap();
    // Groups are built here, so the non-key successors are already hidden when construction
    // returns.
    buildPortGroups(graph);
  }

  /**
   * Returns the node cursor of this port layout.
   */
  NodeCursor getNodeCursor() {
    return layoutHelper.nodes();
  }

  /**
   * Gets the edge cursor.
   */
  EdgeCursor getEdgeCursor() {
    return layoutHelper.edges();
  }

  /**
   * Gets the port data associated with specified node. Never returns
   * <code>null</code>.
   */
  static PortData getPortData(Node n) {
    // A fresh PortData is returned, and not stored, when the node has no graph, the graph has no
    // provider or the node has no entry. Changes made to that instance are lost.
    final DataMap pdp =
        n.getGraph() == null ? null : n.getGraph().getDataProvider(
            PortDataKeys.PORT_DATA_KEY);
    PortData portData = null;
    if (pdp == null || pdp.get(n) == null) {
      portData = new PortData();
    } else {
      portData = (PortData) pdp.get(n);
    }
    return portData;
  }

  /**
   * Fills in data for use by later calls.
   */
  public void buildPortGroups(final LayoutGraph graph) {

    // The halt flag is read once, so a change during this call is not seen.
    final boolean halt = Router.halt;
    final Set seen = new HashSet();
    // Hiding waits until after the loop so that successor and predecessor cursors still see every
    // node.
    final NodeList toDelete = new NodeList();
    final NodeCursor na = graph.nodes();
    while (na.ok()) {
      final Node m = na.node();
      if (halt)
        return;
      // Nodes already absorbed into a group, or predecessors of a group key, are skipped, so each
      // node opens at most one group.
      if (seen.add(m)) {
        if (m.outDegree() > 1) {
          // The target of the first outgoing edge becomes the group key and stays visible.
          final Node s = m.firstOutEdge().target();
          Node x;
          // all successors except s are hidden later on
          final NodeCursor sc = m.successors();
          while (true) {
            if (sc.ok()) {
              final Node t = sc.node();
              x = t;
              if (halt)
                break;
              if (t != s) {
                seen.add(t);
                toDelete.add(t);
              }
              // The key is flagged too, so isFlagged recognises every group member.
              flaggedNodes.add(t);
              sc.next();
              if (!halt)
                continue;
            }
            x = s;
            break;
          }

          // Predecessors of the key are marked seen so they never open a second group over the
          // same successors.
          final NodeCursor sp = x.predecessors();
          while (sp.ok()) {
            seen.add(sp.node());
            sp.next();
            if (halt)
              break;
            if (!halt)
              continue;
            break;
          }

          // When the key has no outgoing edges, a temporary node gets an edge to every successor.
          // It is marked seen so it never forms a group itself.
          if (s.outDegree() == 0) {
            tempNode = graph.createNode();
            tempNodes.add(tempNode);
            final NodeCursor sc1 = m.successors();
            while (sc1.ok()) {
              final Node t = sc1.node();
              graph.createEdge(this.tempNode, t);
              sc1.next();
              if (halt)
                break;
              if (!halt)
                continue;
              break;
            }
            seen.add(tempNode);
            if (savedProperty == null && graph.getDataProvider(GroupingKeys.NODE_ID_KEY) != null) {
              savedProperty = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
              graph.addDataProvider(GroupingKeys.NODE_ID_KEY, new RootFallbackMap(this));
            }
          }
          // The list is taken before any hiding, so it holds all successors, the key included.
          portGroups.put(s, new NodeList(m.successors()));
        }
      }
      // Records that the node existed when groups were built; resolveNode returns such nodes
      // unchanged.
      visitedNodes.put(m, Boolean.TRUE);
      na.next();
      if (halt)
        break;
    }

    // hide all collected successors
    layoutHelper.hide(toDelete);
  }

  /**
   * Hides all but one node of each group of nodes that share successors,
   * predecessors and parent id, checks the group hierarchy of the result
   * and restores the graph afterwards.
   * 
   * @return the result of the hierarchy check.
   */
  public static boolean isConsistent(final LayoutGraph graph) {
    // A separate helper is used and unhideAll restores every node it hid, so the graph is
    // unchanged afterwards.
    final EdgeTrial layoutHelper = new EdgeTrial(graph);
    mergeParallelEdges(graph, layoutHelper, null);
    final boolean h = GroupHierarchy.isValid(graph);
    layoutHelper.unhideAll();
    return h;
  }

  /**
   * Hides all but the first node of each group of nodes that share
   * successors, predecessors and parent id.
   * 
   * @param graph The graph to work on
   * @param layoutHelper The helper used to hide the merged nodes.
   * @param g The map, if given, will be filled such that
   *            <code>g[m] == n</code> if n is the node that m was
   *            merged into. This map may be <code>null</code>.
   */
  static void mergeParallelEdges(final LayoutGraph graph,
      final EdgeTrial layoutHelper, final NodeBoolMap g) {
    final boolean halt = Router.halt;
    final Map nodeGroups = new HashMap();
    final ArrayList nodeGroupList = new ArrayList();
    // Without a parent id provider every id is null, so only successors and predecessors decide
    // the grouping.
    final DataMap nodeIDs = graph.getDataProvider(GroupingKeys.PARENT_ID_KEY);

    int i = 0;
    for (final NodeCursor na = graph.nodes(); na.ok(); na.next()) {
      final Node m = na.node();
      i = m.degree();
      if (halt)
        break;
      // Nodes without edges are never merged.
      if (i > 0) {
        final Object id = nodeIDs == null ? null : nodeIDs.get(m);
        final PortGroupKey key =
            new PortGroupKey(m.successors(), m.predecessors(), id);
        NodeList list = (NodeList) nodeGroups.get(key);
        if (list == null) {
          list = new NodeList();
          // The key list keeps first-seen order, so the surviving node of each group follows node
          // order rather than hash order.
          nodeGroupList.add(key);
          nodeGroups.put(key, list);
        }
        list.add(m);
      }
    }
    OUTER: for (i = 0; i < nodeGroupList.size();) {
      PortGroupKey nodeGroupKey = (PortGroupKey) nodeGroupList.get(i);
      NodeList group =
          (NodeList) nodeGroups.get(nodeGroupKey);
      // Single-node groups are left alone and get no entry in g.
      if (group.size() > 1) {
        final NodeCursor nc = group.cursor();
        // The first node of the group survives and maps to itself in g.
        final Node m = nc.node();
        if (g != null) {
          g.set(m, m);
        }
        nc.next();
        while (nc.ok()) {
          final Node m0 = nc.node();
          if (halt)
            break OUTER;
          if (g != null) {
            g.set(m0, m);
          }
          layoutHelper.hide(m0);
          nc.next();
          if (halt)
            break;
        }
      }
      i++;
      if (halt)
        break;
    }
  }

  /**
   * Gets the offset of specified node.
   */
  Point getOffset(final Node m) {
    // A node without a stored offset counts as offset zero.
    return this.offsets.containsKey(m) ? (Point) offsets.get(m)
        : Point.ORIGIN;
  }

  /**
   * Computes the bounds of a merged node in this layout.
   * 
   * @param graph The given graph.
   * @param pg The node in the graph for group node.
   * @param r The current routing request.
   * @param hasNodeLabels A boolean to indicate whether to consider the
   *            node labels
   * @param hasEdgeLabels A boolean to indicate whether to consider the
   *            edge labels
   */
  public Bounds computeBounds(final LayoutGraph graph,
      final Node pg, final Node currentNode, final RouteRequest r,
      final boolean hasNodeLabels, final boolean hasEdgeLabels,
      final Set unmergeGroup, final DataMap determinationGraph) {
    final boolean halt = Router.halt;
    final DataMap nodeLabelBounds =
        graph.getDataMap(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
    final DataMap edgeLabelBounds =
        graph.getDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
    // pg must be a port group key, otherwise this list is null.
    final NodeList nodes = (NodeList) portGroups.get(pg);
    double minX = Double.MAX_VALUE;
    // The most negative finite double, so the first node always replaces it. Double.MIN_VALUE
    // would be positive.
    double maxX = 0 - Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxY = 0 - Double.MAX_VALUE;
    final NodeCursor nc1 = nodes.cursor();
    while (nc1.ok()) {
      double newX, newY;
      final Node m = nc1.node();
      if (halt)
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
      // The key is placed by its offsets alone. The other members keep their own coordinates,
      // shifted by the key's offsets.
      if (m == pg) {
        final Point o1 =
            computeOffset(graph, currentNode, r,
                determinationGraph, m);
        final Point o2 = this.getOffset(m);

        newX = o1.getX() + o2.getX();
        newY = o1.getY() + o2.getY();
      } else {
        final Point offset =
            computeOffset(graph, currentNode, r,
                determinationGraph, pg);
        final Point o2 = this.getOffset(pg);
        newX = graph.getX(m) + offset.getX() + o2.getX();
        newY = graph.getY(m) + offset.getY() + o2.getY();
      }

      final double width = graph.getWidth(m);
      final double height = graph.getHeight(m);
      // NodeInsets widen the box around each node.
      final NodeInsets insets = NodeInsets.forNode(graph, m);
      minX = Math.min(minX, newX - insets.left);
      maxX = Math.max(maxX, newX + width + insets.right);
      minY = Math.min(minY, newY - insets.top);
      maxY = Math.max(maxY, newY + height + insets.bottom);

      // add label bounds
      if (hasNodeLabels && nodeLabelBounds != null) {
        final EdgeBend[] nlbs = (EdgeBend[]) nodeLabelBounds
            .get(m);
        if (nlbs != null) {
          for (int i = 0; i < nlbs.length; ++i) {
            final Bounds b = nlbs[i].getBox().getBounds();
            // Node label boxes are relative to the node centre. Example: newX 10 and width 20 give
            // a centre of 20, so a box at x -5 with width 10 spans 15 to 25.
            final double x0 = newX + width * 0.5;
            final double y0 = newY + height * 0.5;
            minX = Math.min(minX, b.getX() + x0);
            maxX = Math.max(maxX, b.getX() + x0 + b.getWidth());
            minY = Math.min(minY, b.getY() + y0);
            maxY = Math.max(maxY, b.getY() + y0 + b.getHeight());
            if (halt)
              break;
          }
        }
      }
      if (halt)
        break;
      nc1.next();
      if (halt)
        break;
    }

    if (hasEdgeLabels && edgeLabelBounds != null) {
      // temporarily restore the hidden members of the group
      layoutHelper.unhide(nodes, true);
      // toExpand holds the members of every expanded group, toExpandSet holds only their keys, and
      // unmergerBeginNode maps each non-key member back to its key.
      final NodeList toExpand = new NodeList();
      final Set toExpandSet = new HashSet();
      final EdgeList edgesOfInterest = new EdgeList();
      final Map unmergerBeginNode = new HashMap();
      EdgeCursor ec1 = pg.inEdges();
      while (ec1.ok()) {
        boolean inUnmergerGroup1 = false;
        Edge e1 = ec1.edge();
        // Only in-edges whose source is in unmergeGroup contribute edge labels.
        inUnmergerGroup1 = unmergeGroup.contains(e1.source());
        if (halt)
          break;
        if (inUnmergerGroup1) {
          // A flagged source must be a port group key here, because its group list is read without
          // a null check.
          if (isFlagged(e1.source())) {
            Node fossilNode = e1.source();
            toExpandSet.add(fossilNode);
            final NodeCursor nc = ((NodeList) this.portGroups
                .get(fossilNode)).cursor();
            while (nc.ok()) {
              final Node h = nc.node();
              toExpand.add(h);
              if (halt)
                break;
              if (h != fossilNode) {
                // Members are unhidden so their outgoing edges can be collected; they are hidden
                // again below.
                this.layoutHelper.unhide(h, true);
                unmergerBeginNode.put(h, fossilNode);
              }
              nc.next();
              if (halt)
                break;
            }
            final NodeCursor nc2 = toExpand.cursor();
            search: while (nc2.ok()) {
              final Node h1 = nc2.node();
              if (halt)
                break search;
              final EdgeCursor ec2 = h1.outEdges();
              while (ec2.ok()) {
                final Edge e2 = ec2.edge();
                if (halt)
                  break search;
                if (!halt) {
                  edgesOfInterest.add(e2);
                }
                ec2.next();
                if (halt)
                  break;
              }
              nc2.next();
              if (halt)
                break;
            }
          } else {
            final EdgeCursor ec = e1.source().outEdges();
            while (ec.ok()) {
              if (halt)
                break;
              final Edge e2 = ec.edge();
              if (!halt) {
                edgesOfInterest.add(e2);
              }
              ec.next();
              if (halt)
                break;
            }
          }
        }
        if (halt)
          break;
        ec1.next();
        if (halt)
          break;
      }

      search: for (final EdgeCursor ec = edgesOfInterest.cursor(); ec
          .ok(); ec.next()) {
        final Edge e = ec.edge();
        if (halt)
          break search;
        final EdgeBend[] labels = (EdgeBend[]) edgeLabelBounds
            .get(e);
        if (!halt) {
          // Edges without label data are skipped.
          if (labels == null) {
            continue search;
          }
        } else {
          continue search;
        }

        for (int i = 0; i < labels.length; ++i) {
          final Bounds b = labels[i].getBox().getBounds();
          final Node fossilNode = e.source();
          double newX, newY;
          final Point offset =
              computeOffset(graph, currentNode, r,
                  determinationGraph, fossilNode);
          final boolean inExpandSet = toExpandSet
              .contains(fossilNode);
          if (halt)
            break search;
          // A key uses its own offsets. A non-key member adds its key's offsets to its own. Any
          // other source uses only its computed offset.
          if (inExpandSet) {
            final Point o2 = this.getOffset(fossilNode);
            newX = offset.getX() + o2.getX();
            newY = offset.getY() + o2.getY();
          } else if (isFlagged(fossilNode)) {
            final Node port =
                (Node) unmergerBeginNode.get(fossilNode);

            final Point o1 =
                computeOffset(graph, currentNode, r,
                    determinationGraph, port);
            final Point o2 = this.getOffset(port);
            newX = offset.getX() + o1.getX() + o2.getX();
            newY = offset.getY() + o1.getY() + o2.getY();
            if (halt) {
              newX = offset.getX();
              newY = offset.getY();
            }
          } else {
            newX = offset.getX();
            newY = offset.getY();
          }
          minX = Math.min(minX, b.getX() + newX);
          maxX = Math.max(maxX, b.getX() + newX + b.getWidth());
          minY = Math.min(minY, b.getY() + newY);
          maxY = Math.max(maxY, b.getY() + newY + b.getHeight());
          if (halt)
            break;
        }
        if (halt)
          break;
      }

      // nc is null when nothing was expanded, which ends the loop at once.
      final NodeCursor nc = toExpand.isEmpty() ? null
          : toExpand.cursor();

      search: while (true) {
        if (nc == null || !nc.ok())
          break search;
        final Node n = nc.node();
        if (halt)
          break search;
        // Expanded members go back into hiding and their keys stay visible.
        if (!toExpandSet.contains(n)) {
            this.layoutHelper.hide(n);
        }
        if (halt)
          break search;
        nc.next();
        if (halt)
          break search;
      }

      // Hides again the members of pg's group that were unhidden above, leaving pg visible, so the
      // hidden state matches the state before the call.
      final NodeCursor nc3 = nodes.cursor();

      search: while (true) {
        if (!nc3.ok())
          break search;
        final Node n = nc3.node();
        if (halt)
          break search;
        if (n != pg) {
          this.layoutHelper.hide(n);
        }
        if (halt)
          break search;
        nc3.next();
        if (halt)
          break search;
      }
    }

    return new Bounds(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Computes the offset of a node relative to another node.
   * 
   * @param graph The graph containing the nodes.
   * @param m The node to offset.
   * @param n The node <code>m</code> is to be offsetted from.
   * @param r The routing request.
   */
  private Point computeOffset(final LayoutGraph graph,
      final Node n, final RouteRequest r,
      final DataMap determinationGraph, final Node m) {
    // The member comes first and the reference node second, the reverse of this method's parameter
    // order.
    return NodeBounds.offsetBetween(m, n, graph, r,
        determinationGraph, this);
  }

  /**
   * Creates a wrapper around the specified edge router that uses the
   * transformation matching the router's orientation.
   * 
   * @param r The delegate edge router
   */
  public CrossingWrapper createWrapper(
      final EdgeRouter r) {
    final boolean halt = Router.halt;
    Matrix2D t;
    // A Router supplies its own transform. Orientations 1 to 3 of sources map to fixed transforms.
    // Any other orientation, like any unknown router type, uses the identity.
    if (r instanceof Router) {
      t = ((Router) r).getTransform();
    } else if (r instanceof sources) {
      switch (((sources) r).getOrientation()) {
        case 1:
          t = Matrix2D.FLIP_DIAG_ANTI;
          break;
        case 2:
          t = Matrix2D.FLIP_X;
          break;
        case 3:
          t = Matrix2D.ROTATE_90;
          break;
        default:
          t = Matrix2D.IDENTITY;
          break;
      }
    } else if (r instanceof Route) {
      t = ((Route) r).isHorizontal() ? Matrix2D.IDENTITY
          : Matrix2D.ROTATE_90;
      if (halt) {
        t = Matrix2D.IDENTITY;
      }
    } else {
      t = Matrix2D.IDENTITY;
    }
    return new CrossingWrapper(this, r, t);
  }

  /**
   * Removes all temporary data structures from specified
   * layout graph.
   * Resets this layout and releases all temporary data structures.
   * 
   * @param graph The graph to clear up.
   */
  public void clear(final LayoutGraph graph) {
    // Every hidden node is restored before the temporary node is removed.
    layoutHelper.unhideAll();
    if (this.tempNode != null) {
      for (int j = 0; j < tempNodes.size(); j++) {
        graph.removeNode((Node) tempNodes.get(j));
      }
      tempNodes.clear();
      this.tempNode = null;
    }
    portGroups.clear();
    flaggedNodes.clear();
    pendingGroups.clear();
    visitedNodes.clear();
    // The original node id provider is put back only when one was replaced.
    if (this.savedProperty != null) {
      graph.addDataProvider(GroupingKeys.NODE_ID_KEY, savedProperty);
      savedProperty = null;
    }
  }

  /**
   * Temporarily restores the port group the node leads to and routes
   * the node.
   * 
   * @param r The routing request.
   * @param side The port side to route with.
   * @param margin The margin for the port.
   * @param cache The cached single edge router.
   * @param costAttribute An EdgeMap for the overall cost.
   */
  void routeEdge(final RouteRequest r, final byte side,
      final double margin, final LayoutSession cache,
      final DataMap determineMap, final CostMap costAttribute) {
    final boolean halt = Router.halt;
    final Node m = r.getNode();
    // The request node must have an outgoing edge, because its first one is read before the degree
    // test.
    final Node s = resolveNode(m.firstOutEdge().target(), false);
    // The route goes through the group only when the edge leads into a flagged node from a node
    // that is not itself flagged.
    if (m.outDegree() > 0 && isFlagged(s) && !isFlagged(m)) {
      final NodeList nodes = (NodeList) portGroups.get(s);
      // Members are unhidden for the route and hidden again afterwards, except s.
      this.layoutHelper.unhide(nodes, true);
      new RouteHelper(m, (LayoutGraph) m.getGraph())
          .route(r, side, margin, cache, true,
              determineMap, costAttribute);

      final NodeCursor nc = nodes.cursor();
      while (nc.ok()) {
        final Node pn = nc.node();
        if (pn != s) {
            this.layoutHelper.hide(pn);
        }

        nc.next();
        if (halt)
          break;
      }
    }
  }

  /**
   * Convenience method for checking the flagged status of a node. This
   * is equivalent to inspecting the flaggedNodes Set directly.
   */
  public boolean isFlagged(final Node m) {
    return flaggedNodes.contains(m);
  }

  /**
   * Selects an outgoing edge of the specified node.
   * Returns <code>null</code> for a node without outgoing edges and the
   * first outgoing edge for a node with one outgoing edge. Otherwise the
   * first outgoing edge whose target is the key of a port group is
   * returned, or the first outgoing edge if there is none.
   * 
   * @param m The node to select edge from.
   */
  Edge selectEdge(final Node m) {
    final boolean halt = Router.halt;
    if (m.outDegree() < 1)
      return null;
    if (m.outDegree() < 2)
      return m.firstOutEdge();
    final EdgeCursor ec = m.outEdges();
    while (ec.ok()) {
      final Edge e = ec.edge();
      if (halt)
        return e;
      Node n = e.target();
      // Keys stay visible, so an edge into a key reaches the group's representative.
      if (this.portGroups.containsKey(n)) {
        return e;
      }
      ec.next();
      if (halt)
        break;
    }
    final Edge e = m.firstOutEdge();

    return e;
  }

  /**
   * Checks whether a node has a flagged source or not.
   * 
   * @param m The given node.
   * @return <code>true</code> if it has a flagged source;
   *         <code>false</code> otherwise.
   */
  public boolean hasFlaggedSource(final Node m) {

    // True only when the node has an outgoing edge and the resolved target of its first one is
    // flagged.
    return m.outDegree() > 0
        && flaggedNodes.contains(this.resolveNode(m.firstOutEdge()
            .target(), false));
  }

  /**
   * Resolves the node to use for the specified node and takes into account
   * any temporary modifications.
   */
  private Node resolveNode(final Node m, final boolean sourceNode) {
    Node result = m;
    // Nodes present when groups were built are returned unchanged. Nodes created later, such as
    // the temporary node, are replaced by a neighbour.
    if (!Boolean.TRUE.equals(this.visitedNodes.get(m))) {
      if (sourceNode) {
        result =
            (m.inDegree() > 0) ? m.firstInEdge().source()
                : m;
        if (!Router.halt)
          return result;
      }
      result =
          (m.outDegree() > 0) ? m.firstOutEdge().target()
              : m;
    }
    return result;
  }

  /**
   * Checks whether the target of the first outgoing edge or any
   * predecessor of a node is flagged.
   * 
   * @param m The given node.
   * @return <code>true</code> if such a node is flagged;
   *         <code>false</code> otherwise.
   */
  public boolean hasFlaggedNeighbor(final Node m) {
    final boolean halt = Router.halt;
    boolean retVal = false;
    // The first outgoing target is checked before any predecessor, and the first flagged node ends
    // the search.
    retVal |= m.outDegree() > 0
        && this.isFlagged(m.firstOutEdge().target());
    if (retVal)
      return true;
    final NodeCursor nc = m.predecessors();
    while (nc.ok()) {
      final Node n = nc.node();
      retVal |= this.isFlagged(n);
      if (halt)
        return retVal;
      if (retVal) {
        break;
      }
      nc.next();
      if (halt)
        break;
    }

    return retVal;
  }

  // accessors used by the helper classes of this package

  static Node getTempNode(final PortLayout layout) {
    return layout.tempNode;
  }

  static DataMap getSavedProperty(final PortLayout layout) {
    return layout.savedProperty;
  }

  /**
   * These accessors hand out the fields themselves, so a helper class that changes a collection
   * changes this layout.
   */
  static HashMap getPendingGroups(final PortLayout layout) {
    return layout.pendingGroups;
  }

  static Map getPortGroups(final PortLayout layout) {
    return layout.portGroups;
  }

  static EdgeTrial getLayoutHelper(final PortLayout layout) {
    return layout.layoutHelper;
  }

  static Node resolveNode(final PortLayout layout, final Node m,
      final boolean sourceNode) {
    return layout.resolveNode(m, sourceNode);
  }

  static Map getVisitedNodes(final PortLayout layout) {
    return layout.visitedNodes;
  }

  static Map getOffsets(final PortLayout layout) {
    return layout.offsets;
  }
}
