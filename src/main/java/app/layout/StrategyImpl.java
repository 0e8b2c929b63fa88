/*
 * Converts between a label box and a parameter that locates the label along an edge path.
 * computePlacement projects the box centre onto the nearest segment and records the segment, the
 * offset, the side and the share of the path length. createLabelLayout and createSegmentLayouts
 * both rebuild positions through place, which walks the path by that share. points turns the
 * relative end offsets into absolute coordinates with the bends between them, and every method
 * works on that array.
 */
package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;
import app.graph.PointList;

/**
 * An edge label model that puts the label center on a point of the edge path or at a distance
 * from it. Its parameter is a {@link LayoutEntry}: the index of the path segment, the distance of
 * the label center from the path point (weight), the label box, the kind of place (0 on the path,
 * 1 left of it, 2 right of it, 3 past the target end, 4 before the source end) and the share of
 * the path length from the source point to the path point (cost, 0 to 1). Placed boxes are
 * upright.
 */
class StrategyImpl implements Strategy {
  /** 0: candidates on the path, beside it and past its ends; 1: candidates on the path only. */
  private final byte mode;

  /** Creates the model with the given candidate mode. */
  StrategyImpl(byte mode) {
    this.mode = mode;
  }

  /** Returns the parameter of a label centered on the middle of the path. */
  public Object createDefaultParameter() {
    // A share of 0.5 with distance 0 and kind 0 puts the centre at half the path length. place
    // never reads the segment index 0.
    return new LayoutEntry(0, 0, new OrientedBox(0, 0, 0, 0), (byte) 0, 0.5);
  }

  /** Returns the parameter of the path point nearest to the center of the label box. */
  public Object computePlacement(OrientedBox label, PointSequence path, NodeLayout sourceNode,
      NodeLayout targetNode) {
    final Point[] p = points(path, sourceNode, targetNode);
    final Point c = label.getPoint();
    int best = 0;
    double bestT = 0;
    double bestD = Double.MAX_VALUE;
    for (int i = 0; i + 1 < p.length; i++) {
      final double dx = p[i + 1].x - p[i].x;
      final double dy = p[i + 1].y - p[i].y;
      final double sq = dx * dx + dy * dy;
      // t is the unclamped projection parameter of the centre on segment i. A zero-length segment
      // uses t = 0.
      final double t = sq > 0 ? ((c.x - p[i].x) * dx + (c.y - p[i].y) * dy) / sq : 0;
      // The clamped copy gives the nearest point on the segment itself. The raw t is kept to
      // detect a centre beyond either end of the path.
      final double tc = Math.max(0, Math.min(1, t));
      final double d = Point.distance(p[i].x + tc * dx, p[i].y + tc * dy, c.x, c.y);
      // The strict comparison keeps the first of equally near segments.
      if (d < bestD) {
        best = i;
        bestT = t;
        bestD = d;
      }
    }
    double before = 0;
    for (int i = 0; i < best; i++) {
      before += Point.distance(p[i], p[i + 1]);
    }
    final double total = length(p);
    // Example: with segments of length 10 and 20, best = 1 and bestT = 0.5 give along = 10 + 10 =
    // 20, and a share of 20/30.
    final double along = before
        + Math.max(0, Math.min(1, bestT)) * Point.distance(p[best], p[best + 1]);
    final byte kind;
    // Only an exact distance of zero counts as on the path.
    if (bestD == 0) {
      kind = 0;
    } else if (best == 0 && bestT < 0) {
      kind = 4;
    } else if (best == p.length - 2 && bestT > 1) {
      kind = 3;
    } else {
      // The sign of the cross product of the segment direction and the vector to the centre picks
      // the side. A negative sign gives kind 1, which matches the normal (uy, -ux) that place uses
      // for kind 1.
      final double cross = (p[best + 1].x - p[best].x) * (c.y - p[best].y)
          - (p[best + 1].y - p[best].y) * (c.x - p[best].x);
      kind = cross < 0 ? (byte) 1 : (byte) 2;
    }
    // A path of zero length gives a share of 0.
    return new LayoutEntry(best, bestD, label, kind, total > 0 ? along / total : 0);
  }

  /** Returns an upright box of the given size whose center lies as the parameter tells. */
  public OrientedBox createLabelLayout(Size size, PointSequence path, NodeLayout sourceNode,
      NodeLayout targetNode, Object parameter) {
    // A null parameter falls back to the default mid-path placement.
    final LayoutEntry e = (LayoutEntry) (parameter != null ? parameter : createDefaultParameter());
    // The share of the path length is read from cost and the distance from weight.
    return place(size, points(path, sourceNode, targetNode), e.getCost(), e.getKind(),
        e.getWeight());
  }

  /**
   * Returns the candidates of the label, as {@link LayoutStep}s whose entries are their
   * parameters: on the middle of every segment and, in mode 0, just clear of it on both sides and
   * just clear of both ends of the path. Only the candidates on the path count as internal.
   */
  public PointList createSegmentLayouts(EdgeDescriptor label, PointSequence path,
      NodeLayout sourceNode, NodeLayout targetNode) {
    final Point[] p = points(path, sourceNode, targetNode);
    final Size size = label.getLabelPosition().getSize();
    final double total = length(p);
    final PointList result = new PointList();
    double before = 0;
    for (int i = 0; i + 1 < p.length; i++) {
      final double len = Point.distance(p[i], p[i + 1]);
      // This is the share at the midpoint of the segment: segments of 10 and 20 give 5/30 and
      // 20/30.
      final double cost = total > 0 ? (before + len * 0.5) / total : 0;
      add(result, label, size, p, i, cost, (byte) 0, 0);
      if (mode == 0) {
        // (dy, -dx) is the normal of the segment, so clearance gives the box's half extent across
        // it, and the side candidates just clear the path.
        final double side = clearance(size, p[i + 1].y - p[i].y, p[i].x - p[i + 1].x);
        add(result, label, size, p, i, cost, (byte) 1, side);
        add(result, label, size, p, i, cost, (byte) 2, side);
      }
      before += len;
    }
    if (mode == 0) {
      // The end candidates sit at shares 0 and 1. They are offset along the first and last segment
      // directions by the box's half extent in those directions.
      final int last = p.length - 2;
      add(result, label, size, p, 0, 0, (byte) 4,
          clearance(size, p[1].x - p[0].x, p[1].y - p[0].y));
      add(result, label, size, p, last, 1, (byte) 3,
          clearance(size, p[last + 1].x - p[last].x, p[last + 1].y - p[last].y));
    }
    return result;
  }

  /** Adds the candidate that the values give. */
  private static void add(PointList result, EdgeDescriptor label, Size size, Point[] p,
      int index, double cost, byte kind, double distance) {
    final OrientedBox box = place(size, p, cost, kind, distance);
    // Only candidates on the path are flagged as internal, in the last constructor argument.
    result.add(new LayoutStep(box, new LayoutEntry(index, distance, box, kind, cost), label,
        kind == 0));
  }

  /** Returns the half extent of an upright box of the size in the direction (dx, dy). */
  private static double clearance(Size size, double dx, double dy) {
    final double len = Math.sqrt(dx * dx + dy * dy);
    // Gives the half extent of an upright box along a unit direction. For a 40×20 box along (3,
    // 4): (3·40 + 4·20)·0.5/5 = 20.
    return len > 0 ? (Math.abs(dx) * size.width + Math.abs(dy) * size.height) * 0.5 / len : 0;
  }

  /**
   * Returns an upright box of the size whose center lies at the distance from the path point at
   * the share of the path length, in the direction that the kind gives.
   */
  private static OrientedBox place(Size size, Point[] p, double cost, byte kind,
      double distance) {
    double rest = cost * length(p);
    int i = 0;
    // Walks the segments, subtracting their lengths until the rest fits. The last segment takes
    // whatever is left, so a share of 1 or a rounding overshoot stays at the end of the path.
    while (i < p.length - 2 && rest > Point.distance(p[i], p[i + 1])) {
      rest -= Point.distance(p[i], p[i + 1]);
      i++;
    }
    final double len = Point.distance(p[i], p[i + 1]);
    // A zero-length segment falls back to the direction (1, 0).
    final double ux = len > 0 ? (p[i + 1].x - p[i].x) / len : 1;
    final double uy = len > 0 ? (p[i + 1].y - p[i].y) / len : 0;
    // Clamped to the segment length, so a rest beyond the last segment stops at the target point.
    final double t = Math.min(rest, len);
    double ox = 0;
    double oy = 0;
    // Kinds 1 and 2 offset along the two normals, kind 3 forward and kind 4 backward along the
    // segment. Kind 0 stays on the path.
    if (kind == 1) {
      ox = uy;
      oy = -ux;
    } else if (kind == 2) {
      ox = -uy;
      oy = ux;
    } else if (kind == 3) {
      ox = ux;
      oy = uy;
    } else if (kind == 4) {
      ox = -ux;
      oy = -uy;
    }
    final OrientedBox box = new OrientedBox(0, 0, size.width, size.height);
    box.setPoint(new Point(p[i].x + ux * t + ox * distance, p[i].y + uy * t + oy * distance));
    return box;
  }

  /** Returns the path in graph coordinates: source point, bends, target point. */
  private static Point[] points(PointSequence path, NodeLayout source, NodeLayout target) {
    // The array has two more slots than there are bends: the source point comes first and the
    // target point last.
    final Point[] p = new Point[path.size() + 2];
    // End points are given relative to the node centres, while the bends are taken as absolute
    // coordinates.
    p[0] = new Point(source.getX() + source.getWidth() * 0.5 + path.first().x,
        source.getY() + source.getHeight() * 0.5 + path.first().y);
    for (int i = 0; i < path.size(); i++) {
      p[i + 1] = path.getPoint(i);
    }
    p[p.length - 1] = new Point(target.getX() + target.getWidth() * 0.5 + path.last().x,
        target.getY() + target.getHeight() * 0.5 + path.last().y);
    return p;
  }

  /** Returns the length of the path. */
  private static double length(Point[] p) {
    double total = 0;
    for (int i = 0; i + 1 < p.length; i++) {
      total += Point.distance(p[i], p[i + 1]);
    }
    return total;
  }
}
