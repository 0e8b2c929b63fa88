package layout.grouping;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.PortConstraintKeyConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs its core layouter and then, while enabled, lets the edges of one source group leave their
 * node together. The edges of a node that the map under
 * {@link PortConstraintKeyConstants#sourceGroupKey} gives the same id form a group; each of them
 * whose target point lies below the source point of the first starts at that point, runs down to
 * a common horizontal line halfway to the highest of these target points, along it to above its
 * own target point and down into it (straight down when it lies right below the start).
 */
public class GroupedLayoutStage extends AbstractLayouter {
  private boolean enabled = true;

  /** Creates a stage that runs the core layouter. */
  public GroupedLayoutStage(Layouter core) {
    super(core);
  }

  /** Sets whether the edges of one source group are routed together after the core run. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Tells whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /** Runs the core layouter, then routes the source groups while enabled. */
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
    final DataMap groupIds = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
    if (!enabled || groupIds == null) {
      return;
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Map groups = new LinkedHashMap();
      for (EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next()) {
        final Object id = groupIds.get(ec.edge());
        if (id != null) {
          List group = (List) groups.get(id);
          if (group == null) {
            group = new ArrayList();
            groups.put(id, group);
          }
          group.add(ec.edge());
        }
      }
      for (Iterator it = groups.values().iterator(); it.hasNext();) {
        routeGroup(graph, (List) it.next());
      }
    }
  }

  /** Routes the edges of one source group below their common source point over one line. */
  private static void routeGroup(LayoutGraph graph, List group) {
    final Point start = graph.getSourcePointAbs((Edge) group.get(0));
    double highest = Double.MAX_VALUE;
    for (Iterator it = group.iterator(); it.hasNext();) {
      final double y = graph.getTargetPointAbs((Edge) it.next()).getY();
      if (y > start.getY()) {
        highest = Math.min(highest, y);
      }
    }
    if (highest == Double.MAX_VALUE) {
      return;
    }
    final double lineY = (start.getY() + highest) / 2.0;
    for (Iterator it = group.iterator(); it.hasNext();) {
      final Edge e = (Edge) it.next();
      final Point end = graph.getTargetPointAbs(e);
      if (end.getY() > start.getY()) {
        graph.setSourcePointAbs(e, start);
        final List bends = new ArrayList();
        if (end.getX() != start.getX()) {
          bends.add(new Point(start.getX(), lineY));
          bends.add(new Point(end.getX(), lineY));
        }
        graph.setPoints(e, bends);
      }
    }
  }
}
