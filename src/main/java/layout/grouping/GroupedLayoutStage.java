/*
 * Wraps a core layouter: doLayout always runs the core first and, when enabled, reworks every edge
 * with a non-null entry in the source or target group map. straighten builds the full path from
 * the absolute source point through the bends to the absolute target point. It adds a corner to
 * each slanted step, lets append drop points that are collinear with their neighbours, and writes
 * the inner points back as bends.
 */
package layout.grouping;

import app.geom.AngleUtil;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.PortConstraintKeyConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its core layouter for a grouped pipeline and then, while enabled, draws the edges of the
 * source and target groups (the maps under PortConstraintKeyConstants.sourceGroupKey and
 * targetGroupKey) orthogonally. The layered core routes the edges of one group together through
 * the same junctions; this stage turns every slanted step between these points into a right angle:
 * down, then across, and on the last step across, then down onto the target point, and drops the
 * points left on a straight line or where the path would turn back.
 */
public class GroupedLayoutStage extends AbstractLayouter {
  private boolean enabled = true;

  /** Creates a stage that runs the core layouter. */
  public GroupedLayoutStage(Layouter core) {
    super(core);
  }

  /**
   * Sets whether the edges of the groups are drawn orthogonally after the core run; its caller
   * enables it only for a layered core.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Tells whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /** Runs the core layouter, then draws the edges of the groups orthogonally while enabled. */
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
    if (!enabled) {
      return;
    }
    final DataMap sources = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
    final DataMap targets = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      // && binds before ||, so a non-null entry in either map alone is enough; a missing map
      // counts as having no entry.
      if (sources != null && sources.get(e) != null || targets != null && targets.get(e) != null) {
        straighten(graph, e);
      }
    }
  }

  /**
   * Puts a corner into every slanted step of the edge's path and drops each point that lies on one
   * line with its neighbours, so the path neither bends on a straight line nor turns back.
   */
  private static void straighten(LayoutGraph graph, Edge edge) {
    final List points = new ArrayList(graph.getPointList(edge));
    points.add(0, graph.getSourcePointAbs(edge));
    points.add(graph.getTargetPointAbs(edge));
    final List path = new ArrayList(points.subList(0, 1));
    for (int i = 1; i < points.size(); i++) {
      final Point p = (Point) points.get(i - 1);
      final Point q = (Point) points.get(i);
      if (p.x != q.x && p.y != q.y) {
        // Slanted steps go vertical first, except the last, which goes horizontal first so that
        // the path ends vertically on the target. Example: source (0,0), bend (10,20) and target
        // (30,40) give corners (0,20) and (30,20), and append drops (10,20) between them.
        append(path, i == points.size() - 1 ? new Point(q.x, p.y) : new Point(p.x, q.y));
      }
      append(path, q);
    }
    // append only removes points after the first, and the target is always added last. So the
    // first and last path entries are the end points, and everything between them becomes the
    // bends.
    graph.setPoints(edge, path.subList(1, path.size() - 1));
  }

  /** Appends the point after removing the last points of the path that lie on one line with it. */
  private static void append(List path, Point q) {
    while (path.size() > 1 && AngleUtil.isCollinear((Point) path.get(path.size() - 2),
        (Point) path.get(path.size() - 1), q)) {
      path.remove(path.size() - 1);
    }
    path.add(q);
  }
}
