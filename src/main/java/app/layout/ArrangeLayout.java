/*
 * Keeps edge ends fixed across a run of the core layouter. Before the run, it saves the source
 * point of each edge whose source port-constraint info reports fixed in one edge map, and the
 * target point of each edge with a fixed target constraint in a second map. After the run, it
 * writes those saved points back, overriding whatever the core layouter set.
 */
package app.layout;

import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.geom.Point;
import app.util.GraphFactory;

/**
 * Runs the core layouter and afterwards restores the source and target points
 * of edges whose port constraints are fixed.
 */
public class ArrangeLayout extends AbstractLayouter {

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  public void doLayout(final LayoutGraph graph) {
    final DataMap source = graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey);
    final DataMap target = graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey);

    final CostMap sourceMap = GraphFactory.createEdgeMap();
    final CostMap targetMap = GraphFactory.createEdgeMap();
    
    for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      // Either constraint map may be absent, and then no points are saved for that end.
      if(source != null) {
        final LayoutInfo lInfo = (LayoutInfo)source.get(e);
        if(lInfo != null && lInfo.isFixed())
          sourceMap.set(e, graph.getSourcePoint(e));
      }
      
      if(target != null) {
        final LayoutInfo lInfo = (LayoutInfo)target.get(e);
        if(lInfo != null && lInfo.isFixed())
          targetMap.set(e, graph.getTargetPoint(e));
      }
    }
    
    // run the core layouter
    doLayoutCore(graph);
    
    for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      Point p = (Point)sourceMap.get(e);
      // A null lookup means that end was not saved, so the core layouter's point stays.
      if(p != null) graph.setSourcePoint(e, p);
      p = (Point)targetMap.get(e);
      if(p != null) graph.setTargetPoint(e, p);
    }
  }

}
