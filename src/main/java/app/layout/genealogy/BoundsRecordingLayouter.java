package app.layout.genealogy;

import app.util.GraphFactory;
import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;

/**
 * BoundsRecordingLayouter runs its core layouter and then, in orthogonal
 * mode, records a point for each edge, s.t. it can be looked up later.
 */
class BoundsRecordingLayouter extends AbstractLayouter
{
  /** The context. */
  private final FamilyTreeLayouter   _context;
  /** The data structure that maps edges to their recorded points. */
  private CostMap bounds;

  BoundsRecordingLayouter(final FamilyTreeLayouter context, final Layouter coreLayouter){
    super(coreLayouter);
    _context = context;
    bounds = GraphFactory.createEdgeMap();
  }

  public boolean canLayout(final LayoutGraph graph){
    return true;
  }

  /**
   * Gets the recorded point of the edge.
   */
  public Point getBounds(final Edge edge){
    return (Point)bounds.get(edge);
  }

  public void doLayout(final LayoutGraph graph){
    // The core layout runs first, so the recorded points reflect its result.
    getCoreLayouter().doLayout(graph);
    // Points are only recorded in orthogonal mode, and entries from earlier runs are kept.
    if(FamilyTreeLayouter.hasLayeredLayouter(_context)) {
      NodeCursor nc = graph.nodes();
      // Each edge has one target, so visiting all in-edges records every edge exactly once.
      for( ; nc.ok(); nc.next()) {
        EdgeCursor ec = nc.node().inEdges();
        for( ; ec.ok(); ec.next()) {
          final Edge e = ec.edge();
          // The point is stored relative to the target node.
          bounds.set(e, graph.getTargetPoint(e));
        }
      }
    }
  }
}
