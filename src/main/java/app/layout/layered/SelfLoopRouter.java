/*
 * route gathers every loop on the cursor and finds where each one starts and ends along the node's
 * outline, widened to cover the border profiles. It then sorts the loops by the length of the
 * stretch they cover and routes them in that order. A loop's distance is its clamped stem plus the
 * largest distance of the earlier loops whose stretch meets its own. Its bends run from a point
 * off the start, round the corners it needs, to a point off the end. The six providers must be
 * registered on the graph before route is called, because route reads each of them for every loop.
 */
package app.layout.layered;

import app.geom.BorderProfile;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.layout.LayoutGraph;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes the self-loops of one node round it. A loop leaves its start point at right angles to its
 * start side, runs round the node, clear of what the node's border lines hold, past the corners
 * between its start side and its end side in its direction, and comes back to its end point at
 * right angles to its end side. Sides are numbered north 0, east 1, south 2, west 3; points are
 * relative to the node's centre.
 *
 * <p>Each loop covers the stretch of the border from its start round to its end. The loops are
 * routed from the shortest stretch on, and a loop whose stretch meets that of a loop routed before
 * runs outside it: its distance from the border is its stem length (kept between its least and
 * greatest distance) beyond the farthest of those loops. So loops whose stretches nest never cross,
 * and no two loops share a segment. The values come from the providers under the six keys, which
 * the hinter that makes the router registers while it routes.
 */
final class SelfLoopRouter {
  /** Key of the provider that tells whether a loop runs clockwise from its start to its end. */
  static final Object LOOP_SIDE_KEY = "SelfLoopRouter.LOOP_SIDE_KEY";

  /** Key of the provider of the stem length of a loop. */
  static final Object STEM_LENGTH_KEY = "SelfLoopRouter.STEM_LENGTH_KEY";

  /** Key of the provider of the side where a loop starts. */
  static final Object START_SIDE_KEY = "SelfLoopRouter.START_SIDE_KEY";

  /** Key of the provider of the side where a loop ends. */
  static final Object END_SIDE_KEY = "SelfLoopRouter.END_SIDE_KEY";

  /** Key of the provider of the least distance of a loop from what it holds. */
  static final Object MIN_DISTANCE_KEY = "SelfLoopRouter.MIN_DISTANCE_KEY";

  /** Key of the provider of the greatest distance of a loop from what it holds. */
  static final Object MAX_DISTANCE_KEY = "SelfLoopRouter.MAX_DISTANCE_KEY";

  /**
   * Creates the router of a hinter with the given stems; the hinter's providers give the same
   * stems, so the router keeps none of its own.
   */
  SelfLoopRouter(double maxStem, double minStem) {
  }

  /**
   * Sets the layout data of the graph whose loops are routed. The loops take all they need from
   * the providers and the node, so neither the data nor the direction and flags below are kept.
   */
  void setLayoutData(LayoutData data) {
  }

  /** Sets the direction of the layout; not kept (see setLayoutData). */
  void setDirection(byte direction) {
  }

  /** Sets the flags of the hinter that routes; not kept (see setLayoutData). */
  void setFlags(int flags) {
  }

  /**
   * Routes the loops of the node from the cell on: start and end give their points, borders the
   * border lines of the node's sides (relative to its upper left corner; null entries and a null
   * array stand for the node's box). With the grid on, the distances are whole grid spacings.
   */
  void route(LayoutGraph graph, Node node, NodeCursor2 loops, DataMap start, DataMap end,
      BorderProfile[] borders, EdgeBendProvider arrows, GridSupport grid) {
    // Bend points are built relative to the centre and shifted back only at the end, so every side
    // value below is an offset from the centre.
    final double cx = graph.getCenterX(node);
    final double cy = graph.getCenterY(node);
    // the outer edge of each side (y of north and south, x of east and west), from the centre
    final double[] out = {-0.5 * graph.getHeight(node), 0.5 * graph.getWidth(node),
        0.5 * graph.getHeight(node), -0.5 * graph.getWidth(node)};
    // Widens each side to its border line. Profile values are relative to the upper left corner,
    // so adding that corner's offset from the centre brings them into the same frame. North and
    // west can only move out to smaller values, east and south to larger ones. For example, a 100
    // by 40 node at (0, 0) has north at -20, and a north profile minimum of -5 becomes -5 + (0 -
    // 20) = -25.
    for (int side = 0; borders != null && side < 4; side++) {
      if (borders[side] != null) {
        final double corner = side % 2 == 0 ? graph.getY(node) - cy : graph.getX(node) - cx;
        out[side] = side == 0 || side == 3
            ? Math.min(out[side], borders[side].getMinValue() + corner)
            : Math.max(out[side], borders[side].getMaxValue() + corner);
      }
    }
    // Width and height of the widened outline. The perimeter is the range of the clockwise
    // coordinate that along measures, and mod wraps stretches round it.
    final double width = out[1] - out[3];
    final double height = out[2] - out[0];
    final double perimeter = 2 * (width + height);
    final List edges = new ArrayList();
    // Follows next until null, so loops must be a chain that ends in null; a null cursor leaves n
    // at 0, and nothing is routed.
    for (NodeCursor2 cell = loops; cell != null; cell = cell.next()) {
      edges.add(cell.getInfo());
    }
    final int n = edges.size();
    final Point[] starts = new Point[n];
    final Point[] ends = new Point[n];
    final int[] startSides = new int[n];
    final int[] endSides = new int[n];
    final boolean[] clockwise = new boolean[n];
    final double[] from = new double[n];
    final double[] length = new double[n];
    final Integer[] order = new Integer[n];
    final DataMap startSide = graph.getDataMap(START_SIDE_KEY);
    final DataMap endSide = graph.getDataMap(END_SIDE_KEY);
    final DataMap loopSide = graph.getDataMap(LOOP_SIDE_KEY);
    final DataMap stemLength = graph.getDataMap(STEM_LENGTH_KEY);
    final DataMap minDistance = graph.getDataMap(MIN_DISTANCE_KEY);
    final DataMap maxDistance = graph.getDataMap(MAX_DISTANCE_KEY);
    for (int i = 0; i < n; i++) {
      final Edge edge = (Edge) edges.get(i);
      starts[i] = (Point) start.get(edge);
      ends[i] = (Point) end.get(edge);
      startSides[i] = startSide.getInt(edge);
      endSides[i] = endSide.getInt(edge);
      clockwise[i] = loopSide.getBool(edge);
      // a and b are the places of the start and end on the perimeter. A clockwise loop covers a
      // forward to b, and an anticlockwise loop covers b forward to a. So from is always the
      // clockwise-first point and length the clockwise distance. For example, with perimeter 280,
      // a clockwise loop with a 250 and b 30 gets from 250 and length 60.
      final double a = along(out, starts[i], startSides[i]);
      final double b = along(out, ends[i], endSides[i]);
      from[i] = clockwise[i] ? a : b;
      length[i] = mod(clockwise[i] ? b - a : a - b, perimeter);
      order[i] = Integer.valueOf(i);
    }
    // shorter stretches first, so that every loop is routed after the loops its stretch holds
    java.util.Arrays.sort(order, (o1, o2) -> Double.compare(length[o1], length[o2]));
    final double[] distance = new double[n];
    for (int k = 0; k < n; k++) {
      final int i = order[k].intValue();
      final Edge edge = (Edge) edges.get(i);
      // Clamps the stem between the least and the greatest distance; if the least exceeds the
      // greatest, the greatest wins.
      final double stem = Math.min(maxDistance.getDouble(edge),
          Math.max(minDistance.getDouble(edge), stemLength.getDouble(edge)));
      double held = 0;
      // Two stretches meet when the start of either lies within the other, measured clockwise with
      // wrap-around. Taking the largest distance of those loops puts this loop outside all of
      // them. For example, met loops at 10 and 25 and a stem of 8 give 33 before grid rounding.
      for (int m = 0; m < k; m++) {
        final int j = order[m].intValue();
        if (mod(from[j] - from[i], perimeter) <= length[i]
            || mod(from[i] - from[j], perimeter) <= length[j]) {
          held = Math.max(held, distance[j]);
        }
      }
      // grid.ceilToGrid rounds the distance up, so distances follow the grid spacing when the grid
      // is on.
      distance[i] = grid.ceilToGrid(held + stem);
      final double d = distance[i];
      final List bends = new ArrayList();
      bends.add(outside(out, starts[i], startSides[i], d));
      // The number of corners passed is the clockwise count of side steps from start to end, or
      // the anticlockwise count for other loops. For example, a clockwise loop from north 0 to
      // south 2 passes two corners, north-east and south-east.
      int corners = mod4(clockwise[i] ? endSides[i] - startSides[i] : startSides[i] - endSides[i]);
      // The same start and end side gives zero corners, which suits a stretch that stays on that
      // side. A stretch longer than the side must go all the way round, so it takes all four
      // corners.
      if (corners == 0 && length[i] > (startSides[i] % 2 == 0 ? width : height)) {
        corners = 4;
      }
      for (int c = 0; c < corners; c++) {
        // the corner after side s clockwise has the index s: north-east 0, ..., north-west 3
        final int corner = mod4(clockwise[i] ? startSides[i] + c : startSides[i] - 1 - c);
        // Each corner point lies the loop's distance beyond both sides that meet there; corner 0,
        // for example, is (out[1] + d, out[0] - d).
        bends.add(new Point(corner == 0 || corner == 1 ? out[1] + d : out[3] - d,
            corner == 0 || corner == 3 ? out[0] - d : out[2] + d));
      }
      bends.add(outside(out, ends[i], endSides[i], d));
      // The end points are passed on unchanged, while the bends, built relative to the centre, are
      // shifted by it just below.
      graph.setSourcePoint(edge, starts[i]);
      graph.setTargetPoint(edge, ends[i]);
      for (int b = 0; b < bends.size(); b++) {
        final Point p = (Point) bends.get(b);
        bends.set(b, new Point(cx + p.x, cy + p.y));
      }
      graph.setPoints(edge, bends);
    }
  }

  /** The place of the point on the side, measured clockwise round the border from north-west. */
  private static double along(double[] out, Point p, int side) {
    // Points off their side are clamped onto it, so each place stays within its side's share of
    // the perimeter. For example, with width 100, height 40, out[3] -50 and out[0] -20, a north
    // point at x 0 lies at 50, an east point at y 0 at 120, a south point at x 0 at 190 and a west
    // point at y 0 at 260.
    final double width = out[1] - out[3];
    final double height = out[2] - out[0];
    switch (side) {
      case 0:
        return clamp(p.x - out[3], width);
      case 1:
        return width + clamp(p.y - out[0], height);
      case 2:
        return width + height + clamp(out[1] - p.x, width);
      default:
        return 2 * width + height + clamp(out[2] - p.y, height);
    }
  }

  /** The point straight out from p, the distance beyond the outer edge of the side. */
  private static Point outside(double[] out, Point p, int side, double distance) {
    switch (side) {
      case 0:
        return new Point(p.x, out[0] - distance);
      case 1:
        return new Point(out[1] + distance, p.y);
      case 2:
        return new Point(p.x, out[2] + distance);
      default:
        return new Point(out[3] - distance, p.y);
    }
  }

  /**
   * Limits value to the range from 0 to max.
   */
  private static double clamp(double value, double max) {
    return Math.max(0, Math.min(max, value));
  }

  /**
   * Java's % keeps the sign of the dividend, so the modulus is added and the remainder taken again
   * to map negative values into the range from 0 to the modulus; for example, -30 with modulus 280
   * gives 250.
   */
  private static double mod(double value, double modulus) {
    return ((value % modulus) + modulus) % modulus;
  }

  /**
   * Masking with 3 gives 0 to 3 for negative ints as well, because of two's complement; for
   * example, -1 gives 3.
   */
  private static int mod4(int value) {
    return value & 3;
  }
}
