/*
 * Provides two unrelated static repairs for layout results. For label boxes, isInvalid scans six
 * values for NaN or infinity, and restrict rebuilds the box with those values replaced. For edges,
 * restrict turns the relative end points and absolute bends into one absolute path. It then trims
 * the path from the front against the source box and, on a reversed copy, from the back against
 * the target box, using cut and exit to replace the last inside point by the boundary crossing.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.PointPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static checks and limits on the results of a layout: label boxes with unusable values, and the
 * part of an edge path that lies outside its end nodes.
 */
public final class OutputRestriction {
  private OutputRestriction() {
  }

  /** Tells whether the label box has a coordinate or size that is not a finite number. */
  public static boolean isInvalid(OrientedBox box) {
    // Depth is not among the checked values, so restrict carries it over as is.
    final double[] values = {box.getX(), box.getY(), box.getWidth(), box.getHeight(), box.getDx(),
        box.getDy()};
    for (int i = 0; i < values.length; i++) {
      if (Double.isNaN(values[i]) || Double.isInfinite(values[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Makes the label box usable in place, so that {@link #isInvalid} no longer holds: a coordinate
   * or size that is not a finite number becomes 0, and a direction with such a component becomes
   * upright.
   */
  public static void restrict(OrientedBox box) {
    if (isInvalid(box)) {
      // Builds the repaired box separately and copies it over at the end, so the original values
      // stay readable while the replacement is assembled.
      final OrientedBox usable = new OrientedBox(0, 0, finite(box.getWidth()),
          finite(box.getHeight()));
      usable.setAnchor(finite(box.getX()), finite(box.getY()));
      // Both direction components must be finite; otherwise the new box keeps its default
      // direction.
      if (Double.isFinite(box.getDx()) && Double.isFinite(box.getDy())) {
        usable.setDirection(box.getDx(), box.getDy());
      }
      usable.setDepth(box.getDepth());
      box.copyFrom(usable);
    }
  }

  /** Returns the value, or 0 if it is not a finite number. */
  private static double finite(double value) {
    return Double.isFinite(value) ? value : 0;
  }

  /**
   * Returns the path of the edge layout, between the given end node layouts, cut to the part
   * that lies outside both end nodes: it starts where it leaves the source node and ends where it
   * enters the target node. A path that never leaves the end nodes gives an empty path.
   */
  public static PointPath restrict(PointSequence layout, NodeLayout source, NodeLayout target) {
    final List points = new ArrayList();
    // The start point is the source center plus the relative first point, as in
    // LayoutGraph.getSourcePointAbs; the bends follow unchanged.
    points.add(new Point(source.getX() + source.getWidth() * 0.5 + layout.first().x,
        source.getY() + source.getHeight() * 0.5 + layout.first().y));
    for (int i = 0; i < layout.size(); i++) {
      points.add(layout.getPoint(i));
    }
    points.add(new Point(target.getX() + target.getWidth() * 0.5 + layout.last().x,
        target.getY() + target.getHeight() * 0.5 + layout.last().y));
    final Bounds sb = new Bounds(source.getX(), source.getY(), source.getWidth(),
        source.getHeight());
    final Bounds tb = new Bounds(target.getX(), target.getY(), target.getWidth(),
        target.getHeight());
    // Example: source box (0, 0, 20, 20) with start (10, 10), bend (50, 10), target box (60, 0,
    // 20, 20) with end (70, 10); the front cut turns the start into (20, 10), the back cut turns
    // the end into (60, 10), giving (20, 10), (50, 10), (60, 10).
    final int first = cut(points, sb);
    if (first < 0) {
      return new PointPath(new ArrayList());
    }
    // The tail is copied into its own list and reversed so that cut can trim from the target end
    // with the same front-only logic.
    final List rest = new ArrayList(points.subList(first, points.size()));
    Collections.reverse(rest);
    final int last = cut(rest, tb);
    if (last < 0) {
      return new PointPath(new ArrayList());
    }
    final List result = new ArrayList(rest.subList(last, rest.size()));
    Collections.reverse(result);
    return new PointPath(result);
  }

  /**
   * Drops the leading points of the list that lie inside the box and puts the point where the
   * path leaves the box in front; returns the index from which the list then runs, or -1 if the
   * whole path lies inside the box.
   */
  private static int cut(List points, Bounds box) {
    int i = 0;
    // Only the leading run of points is tested; a path that re-enters the box later keeps those
    // points.
    while (i < points.size() && box.contains((Point) points.get(i))) {
      i++;
    }
    if (i == points.size()) {
      return -1;
    }
    if (i > 0) {
      // The last inside point is moved to the crossing and kept, so the path begins exactly on the
      // box edge.
      points.set(i - 1, exit((Point) points.get(i - 1), (Point) points.get(i), box));
      return i - 1;
    }
    return 0;
  }

  /** Returns the point where the segment from the inside to the outside point leaves the box. */
  private static Point exit(Point in, Point out, Bounds box) {
    // t is the share of the segment up to the first box side it hits, and starting at 1 keeps the
    // result between the two points: for in (10, 10), out (50, 10) and a box spanning x 0 to 20, t
    // = (20 - 10) / 40 = 0.25, giving (20, 10).
    double t = 1;
    final double dx = out.x - in.x;
    final double dy = out.y - in.y;
    if (dx > 0) {
      t = Math.min(t, (box.x + box.width - in.x) / dx);
    } else if (dx < 0) {
      t = Math.min(t, (box.x - in.x) / dx);
    }
    if (dy > 0) {
      t = Math.min(t, (box.y + box.height - in.y) / dy);
    } else if (dy < 0) {
      t = Math.min(t, (box.y - in.y) / dy);
    }
    return new Point(in.x + t * dx, in.y + t * dy);
  }
}
