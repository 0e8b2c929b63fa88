package app.layout.genealogy;

import app.util.GraphFactory;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutInfo;
import app.layout.Layouter;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;
import app.layout.LayoutGraph;
import app.layout.layered.LayeredLayouter;

/**
 * FamilyTreeLayouter2 is a layout stage that, in orthogonal mode, marks
 * family branches, aligns them after the core layout, routes their edges
 * and finally runs the core layouter again with sorting enabled.
 */
class FamilyTreeLayouter2 extends app.layout.AbstractLayouter
{
  /** The context. */
  private final FamilyTreeLayouter   context;
  /** The layout stage whose sorting is enabled for the final layout run. */
  private FamilyTreeLayoutStage boundsLayouter;
  /** The layouter recording bounds data. */
  private BoundsRecordingLayouter recordingLayouter;

  FamilyTreeLayouter2(final FamilyTreeLayouter context, final Layouter coreLayouter,
                      final FamilyTreeLayoutStage boundsLayouter,
                      final BoundsRecordingLayouter recordingLayouter){
    super(coreLayouter);
    this.context           = context;
    this.boundsLayouter    = boundsLayouter;
    this.recordingLayouter = recordingLayouter;
  }

  public boolean canLayout(final LayoutGraph graph) {
    return getCoreLayouter().canLayout(graph);
  }

  /**
   * Determines whether the given node list represents a family branch.
   */
  private boolean isFamilyBranch(final NodeList list, final DataMap typeDP) {
    int nmbFamilyChildren = 0;
    int nmbStandardNodes = 0;

    for(NodeCursor nc = list.cursor(); nc.ok(); nc.next()) {
      final Node nd = nc.node();
      // A node without a type is not equal to "FAMILY" and counts as a standard node.
      final boolean isFamily = "FAMILY".equals(typeDP.get(nd));
      if(isFamily) {
        if (nd.outDegree() > 0) {
          nmbFamilyChildren++;
        }
      }
      else {
        nmbStandardNodes += nd.inDegree();
      }
    }
    // For example, two person children with one in-edge each and one family node with out-edges
    // give 2 and 1, which is a branch; an empty list gives 0 standard nodes and is not a branch.
    return (nmbFamilyChildren <= 1 && nmbStandardNodes == 2);
  }

  /**
   * Marks all tree nodes whose children form a family branch with true and
   * resets the routing data of the in-edges of their non-family children.
   */
  private void markFamilyNodes(final LayoutFlags lf, final LayoutGraph graph, final NodeBoolMap marker) {
    final DataMap typeDP = graph.getDataMap("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
    final NodeCursor nc = FamilyTreeLayouter.getTreeList(context).cursor();
    for(; nc.ok(); nc.next()) {
      final Node nd = nc.node();
      final NodeList list = lf.getChildren(nd);
      if(isFamilyBranch(list, typeDP)) {
        marker.setBool(nd, true);
        for(NodeCursor it = list.cursor(); it.ok(); it.next()) {
          final Node bNode = it.node();
          if(!"FAMILY".equals(typeDP.get(bNode))) {
            for(EdgeCursor ec = bNode.inEdges(); ec.ok(); ec.next()) {
              // These hints are cleared before the first core run, so that run is not bound by
              // them.
              FamilyTreeLayouter.getTargetEdgeInfo(context).set(ec.edge(), null);
            }
          }
        }
      }
    }
  }

  /**
   * Mirrors the children of marked tree nodes horizontally if their left/right
   * order does not match the order of the recorded edge points.
   */
  private void alignFamilyBranches(final LayoutGraph graph, final LayoutFlags lf, final DataMap filter1, final BoundsRecordingLayouter lo) {
    final DataMap typeDP = graph.getDataMap("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
    for(NodeCursor nc = FamilyTreeLayouter.getTreeList(context).cursor(); nc.ok(); nc.next()) {
      final Node nd = nc.node();
      if(filter1.getBool(nd)) {
        final NodeList list = lf.getChildren(nd);
        // make sure the order is correct by comparing the node positions
        // with the recorded edge points
        Node child1 = null; // first non-family child with in-edges
        // This ends up as the last match, so with fewer than two matches the node is skipped.
        Node child2 = null; // last non-family child with in-edges
        for(NodeCursor it = list.cursor(); it.ok(); it.next()) {
          final Node bNode = it.node();
          if(!"FAMILY".equals(typeDP.get(bNode)) && bNode.inDegree() > 0) {
            if(child1 == null) { child1 = bNode; }
            else { child2 = bNode; }
          }
        }
        if(child1 == null || child2 == null) continue;
        // check whether the left/right order is correct
        final double posc1 = graph.getCenterX(child1);
        final double posc2 = graph.getCenterX(child2);
        // The edge's point must have been recorded by the recording layouter in the preceding core
        // run.
        final double trinc1 = lo.getBounds(child1.firstInEdge()).x;
        final double trinc2 = lo.getBounds(child2.firstInEdge()).x;
        // Equal x values on either side never count as swapped.
        final boolean leftRightSwapped = ((posc1 > posc2 && trinc1 < trinc2) || (posc1 < posc2 && trinc1 > trinc2));
        if(leftRightSwapped) {
          // mirror the x-coordinates of all children within the bounds of the tree node
          final Bounds bds = graph.nodeBounds(nd);
          for(NodeCursor tmp = list.cursor(); tmp.ok(); tmp.next()) {
            final Node bNode = tmp.node();

            // The new x is left + width - (x - left), and y stays the same; for example, bounds x
            // 100 and width 200 turn center 150 into 250.
            graph.setCenter(
              bNode,
              ((bds.getX() + bds.getWidth() -
              (graph.getCenterX(bNode) - bds.getX()))), graph.getCenterY(bNode));
          }
        }
      }
    }
  }

  /**
   * Lets the in-edges of the non-family children of marked tree nodes end at
   * the top of the node and marks them in the routing data.
   */
  private void routeFamilyEdges(final LayoutGraph graph, final LayoutFlags lf, final DataMap filter) {
    final DataMap typeDP = graph.getDataMap("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
    for(NodeCursor nc = FamilyTreeLayouter.getTreeList(context).cursor(); nc.ok(); nc.next()) {
      final Node nd = nc.node();
      if(filter.getBool(nd)) {
        final NodeList list = lf.getChildren(nd);
        for(NodeCursor it = list.cursor(); it.ok(); it.next()) {
          final Node bNode = it.node();
          if(!"FAMILY".equals(typeDP.get(bNode))) {
            for(EdgeCursor ec = bNode.inEdges(); ec.ok(); ec.next()) {
              // move the end of the edge to the top of the node
              final Edge e = ec.edge();
              // The point (0, -height/2) relative to the node is the top center of the node.
              graph.setTargetPoint(e, new Point(0.0, -graph.getNodeLayout(bNode).getHeight() / 2.0));
              // mark the edge in the routing data
              FamilyTreeLayouter.getTargetEdgeInfo(context).set(e,
                               LayoutInfo.create((byte) 1,
                                                           true));
            }
          }
        }
      }
    }
  }

  public void doLayout(final LayoutGraph graph) {
    // Outside orthogonal mode this stage only runs the core layouter.
    if (!FamilyTreeLayouter.hasLayeredLayouter(context)) {
      getCoreLayouter().doLayout(graph);
      return;
    }
    final LayoutFlags lf  = new LayoutFlags(graph);
    final NodeBoolMap familyNodes  = GraphFactory.createNodeMap();
    // Marking happens before the first core run because it also resets the routing of the marked
    // edges.
    markFamilyNodes(lf, graph, familyNodes);

    getCoreLayouter().doLayout(graph);

    // Alignment needs the coordinates from the first run, and routing then uses the aligned nodes.
    alignFamilyBranches(graph, lf, familyNodes, recordingLayouter);
    routeFamilyEdges(graph, lf, familyNodes);
    graph.addDataProvider(GroupingKeys.GROUP_INSETS_KEY, FamilyTreeLayouter.getNodeBounds(context));
    // The recording layouter's core must be a Flags instance, or this cast throws.
    final LayeredLayouter sopL = (LayeredLayouter)recordingLayouter.getCoreLayouter();
    // Mode 0 and sorting apply only to the final core run; both are set back afterwards.
    sopL.setMode((byte) 0);
    boundsLayouter.setSortEnabled(true);
    getCoreLayouter().doLayout(graph);
    sopL.setMode((byte) 1);
    boundsLayouter.setSortEnabled(false);
    graph.removeDataProvider(LayeredLayouter.ORDER_DPKEY);
    // Disposed last because the helper methods above still read the children from lf.
    lf.dispose();
  }
}
