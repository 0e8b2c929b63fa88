package layout.grouping;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;

/**
 * A visitor that works on fixed groups.
 */
class FixedGroupVisitor implements GroupVisitor {
  /**
   * Tells whether a group node is fixed.
   */
  private final DataMap isFixed;

  /**
   * Collects the visited fixed group nodes.
   */
  private final NodeList fixedGroups;

  /**
   * Its only element is cleared when a group that is not fixed is visited.
   */
  private final boolean[] hasFixedGroupsOnly;

  /** the group hierarchy of the graph. */
  private final LayoutFlags grouping;

  /** the graph the edges live in. */
  private final LayoutGraph graph;

  /**
   * The chains instance whose maps are filled.
   */
  private final EdgeChains outer;

  /**
   * Creates a visitor working on the state of the given chains instance.
   * @param o the chains instance this visitor is working on.
   * @param fixed tells whether a node is a fixed group
   * @param fg receives the fixed group nodes
   * @param hfgo an array whose only element is cleared if a group is not fixed
   * @param gh the group hierarchy of our graph
   * @param g the graph our edges live on
   */
  FixedGroupVisitor(EdgeChains o, DataMap fixed,
      NodeList fg, boolean[] hfgo,
      LayoutFlags gh, LayoutGraph g) {
    outer=o;
    isFixed = fixed;
    fixedGroups = fg;
    hasFixedGroupsOnly = hfgo;
    grouping = gh;
    graph = g;
  }


  /**
   * Records the node if it is a fixed group; otherwise clears the fixed-only flag.
   * @param u node to be visited
   * @return true if the node is fixed.
   */
  public boolean visitNode(Node u) {
    if (isFixed.getBool(u)) {
      fixedGroups.add(u);
      return true;
    } else {
      // The flag is held in a one-element array so the caller that passed it sees the change. Once
      // cleared, it stays false for the rest of the visit.
      hasFixedGroupsOnly[0] = false;
      return false;
    }
  }

  /**
   * Processes a visited group.
   * @param v node that heads the group
   */
  public void processGroup(Node v) {
    Edge tmp;
    Node src;
    Point hlp;
    Rectangle2D tmprec;
    Point tmppt;
    NodeList tmplst;
    // reconnect the incoming edges of the group to the group node
    EdgeCursor ec = grouping.getInEdges(v).cursor();
    while (ec.ok()) {
      tmp = ec.edge();
      src = tmp.source();
      // Edges already attached to the group node are skipped.
      if (src != v) {
        // The original source is recorded per edge before the reconnect.
        EdgeChains.sources(outer).put(tmp, tmp.source());
        // The source point is saved before the reconnect and restored after it, so the edge keeps
        // its current end point.
        hlp = graph.getSourcePoint(tmp);
        graph.changeEdge(tmp, tmp.target(), v);
        graph.setSourcePoint(tmp, hlp);
      }
      ec.next();
    }
    // reconnect the outgoing edges of the group to the group node
    ec = grouping.getOutEdges(v).cursor();
    while (ec.ok()) {
      tmp = ec.edge();
      src = tmp.target();
      if (src != v) {
        // The original target is recorded per edge before the reconnect.
        EdgeChains.targets(outer).put(tmp, tmp.target());
        // Likewise the target point is saved before the reconnect and restored after it.
        hlp = graph.getTargetPoint(tmp);
        graph.changeEdge(tmp, v, tmp.source());
        graph.setTargetPoint(tmp, hlp);
      }
      ec.next();
    }
    // store the offset of the group bounds relative to the group node
    tmplst = grouping.groupOf(v);
    tmprec = GraphBounds.getBoundingBox(graph, tmplst.cursor());
    // Offset of the bounds' corner from the node's coordinates: bounds at (10, 20) and node at
    // (50, 60) give (-40, -40).
    tmppt = new Point(tmprec.getX() - graph.getX(v), tmprec.getY() - graph.getY(v));
    EdgeChains.offsets(outer).put(v, tmppt);
  }
}
