package layout.orthogonal;

import app.layout.GraphBounds;
import app.layout.NodeLayout;
import graph.layout.SideCandidate;
import app.geom.Point;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointList;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import app.layout.LayoutGraph;

/**
 * A set of static utility methods related to the side of a node (top, bottom, etc.), both
 * on selected sides and for incident edges.
 * <p>Side codes: 1 = top, 2 = bottom, 4 = right, 8 = left; 15 stands for all sides.</p>
 */
class EdgeSideUtil
{
  /**
   * Bitwise OR of the four side codes, 1|2|4|8. It is returned whenever no single side applies.
   */
  private static final byte ALL_SIDES = 15;

  /**
   * Determines the side of the node that the given point lies beyond.
   * For points inside the node bounds, {@link #ALL_SIDES} is returned.
   * @param data The current layout data.
   * @param node The node to get the side for.
   * @param p The point to check.
   * @return 8 (left), 4 (right), 1 (top), 2 (bottom) or 15 (inside).
   */
  public static byte pointSide(LayoutGraph data, Node node, Point p)
  {
    double x, y, x2, y2;
    NodeLayout nl;

    nl = data.getNodeLayout(node);
    x = nl.getX();
    y = nl.getY();
    x2 = x + nl.getWidth();
    y2 = y + nl.getHeight();

    // The x-axis is checked before the y-axis, so a point beyond a corner (left and above) yields
    // 8, not 1. Points exactly on the border pass none of the strict checks and yield 15.
    if (p.x < x)
      return 8; //left
    if (p.x > x2)
      return 4; //right
    if (p.y < y)
      return 1; //top
    if (p.y > y2)
      return 2; //bottom

    return ALL_SIDES;
  }

  /**
   * Determines on which side of the point <code>p</code> the node <code>other</code> lies.
   * Which axis is checked first depends on the side of <code>node</code> that
   * <code>p</code> lies beyond.
   *
   * @param data the data container.
   * @param node the node that <code>p</code> belongs to.
   * @param p the point to compare with.
   * @param other the node whose side is determined.
   * @return a side code, or 15 if no side can be told.
   */
  public static byte sideRelativeTo(LayoutGraph data, Node node, Point p, Node other)
  {
    double x, y, x2, y2;
    NodeLayout nl;

    // These are the bounds of other. node only picks which axis is checked first, through
    // pointSide.
    nl = data.getNodeLayout(other);
    x = nl.getX();
    y = nl.getY();
    x2 = x + nl.getWidth();
    y2 = y + nl.getHeight();

    //Determine the point of view
    switch (pointSide(data, node, p))
    {
      // A point inside node gets 15 from pointSide, matches no case and reaches the final return.
      case 1:
      case 2:
      {
        //point above or below node: check the x-axis first
        if (x < p.x && x2 < p.x)
          return 8; //two x-coords to the left

        if (x > p.x && x2 > p.x)
          return 4; //two x-coords to the right

        // Reached when other overlaps p.x horizontally; from here only the y-axis can decide.
        if (y2 < p.y)
          return 1;

        if (y > p.y)
          return 2;

        //falls through to the checks along the y-axis
      }
      // With non-negative sizes, the fall-through from top/bottom arrives only when other spans p
      // on both axes. Every check below then fails and 15 results.
      case 8:
      case 4:
      {
        //point left or right of node: check the y-axis first
        if (y < p.y && y2 < p.y)
          return 1; //two y-coords above

        if (y > p.y && y2 > p.y)
          return 2; //two y-coords below

        if (x2 < p.x)
          return 8;

        if (x > p.x)
          return 4;

        break;
      }
    }
    return ALL_SIDES;
  }

  /**
   * Returns the rectangular region between the side <code>side</code> of <code>node</code>
   * and the bounds of <code>nodes</code>. Along the side, the region spans both
   * <code>node</code> and the bounds of <code>nodes</code>.
   * @param data the current layout state.
   * @param node the node whose side is looked at.
   * @param nodes nodes beyond the side <code>side</code> of <code>node</code>.
   * @param side the side of <code>node</code> that faces <code>nodes</code>.
   * @return the region; an empty rectangle for an unknown side.
   */
  public static Rectangle2D sideRegion(LayoutGraph data, Node node, NodeList nodes, byte side)
  {
    Rectangle2D r;
    Rectangle2D.Double ret;

    //the overall bounds
    r = GraphBounds.getBoundingBox(data, nodes.cursor());

    //the region we're looking out for
    ret = new Rectangle2D.Double();

    // Any other side code, 15 included, leaves ret as the empty rectangle at the origin.
    switch (side)
    {
      case 1:
      {
        //top: from the bottom of r down to the top of node
        double x = Math.min(data.getX(node), r.getX());
        // Example: node at y = 100 and r spanning y 20..60 give y = 60 and height 100 - 60 = 40.
        double y = r.getY() + r.getHeight();
        // The width covers the union of the x-extents of node and r, so the region spans both
        // along the side.
        double width =
            Math.max(
                data.getX(node) + data.getWidth(node),
                r.getX() + r.getWidth()
                ) - x;

        ret.setFrame(x, y, width, data.getY(node) - y);
        break;
      }
      case 2:
      {
        //bottom: from the bottom of node down to the top of r
        double y = data.getY(node) + data.getHeight(node);
        double x = Math.min(data.getX(node), r.getX());
        double width =
            Math.max(
                data.getX(node) + data.getWidth(node),
                r.getX() + r.getWidth()
                ) - x;
        double height = r.getY() - y;

        ret.setFrame(x, y, width, height);
        break;
      }
      case 8:
      {
        //left: from the right of r to the left of node
        double y = Math.min(r.getY(), data.getY(node));
        double height = Math.max(
            data.getY(node) + data.getHeight(node),
            r.getY() + r.getHeight()
            ) - y;

        // Example: r ending at x = 50 and node starting at x = 80 give a region at x = 50 with
        // width 30.
        ret.setFrame(r.getX() + r.getWidth(), y, data.getX(node) - (r.getX() + r.getWidth()), height);
        break;
      }
      case 4:
      {
        //right: from the right of node to the left of r
        double x = data.getX(node) + data.getWidth(node);
        double y = Math.min(r.getY(), data.getY(node));
        double height = Math.max(
            data.getY(node) + data.getHeight(node),
            r.getY() + r.getHeight()
            ) - y;

        ret.setFrame(x, y, r.getX() - x, height);
        break;
      }
    }
    return ret;
  }

  /**
   * Determines all nodes from <code>nodes</code> which lie entirely beyond the side
   * <code>side</code> of <code>node</code>, at least <code>distance</code> away from it.
   * @param data The current state of the underlying graph.
   * @param node The "central" node of which the side will be investigated.
   * @param nodes All nodes that <code>node</code>'s <code>side</code> should be compared to.
   * @param side The side of <code>node</code> that must be checked.
   * @param distance The minimum distance between the side and a node.
   * @return All nodes from <code>nodes</code> which fulfill the above criterion.
   */
  public static NodeList nodesNearSide(LayoutGraph data, Node node, NodeList nodes, byte side, double distance)
  {
    double left, right, top, bottom, nodeLeft, nodeRight, nodeTop, nodeBottom;
    NodeLayout nl, nl2;
    NodeList ret;
    NodeCursor nc;
    Node cache;

    //determine the coordinates of node
    nl = data.getNodeLayout(node);
    left = nl.getX();
    top = nl.getY();
    right = left + nl.getWidth();
    bottom = top + nl.getHeight();

    // The result keeps the order of nodes.
    ret = new NodeList();
    nc = nodes.cursor();
    for (; nc.hasNext(); nc.next())
    {
      cache = nc.current();

      nl2 = data.getNodeLayout(cache);
      nodeLeft = nl2.getX();
      nodeTop = nl2.getY();
      nodeRight = nodeLeft + nl2.getWidth();
      nodeBottom = nodeTop + nl2.getHeight();

      // A node exactly distance away counts, and distance 0 admits nodes touching the side.
      // Unknown side codes add nothing, so the result is empty.
      switch (side)
      {
        case 1:
        {
          //n_bottom <= top - distance
          if (top - distance >= nodeBottom)
            ret.add(cache);
          break;
        }
        case 2:
        {
          //bottom + distance <= n_top
          if (bottom + distance <= nodeTop)
            ret.add(cache);
          break;
        }
        case 8:
        {
          //n_right <= left - distance
          if (left - distance >= nodeRight)
            ret.add(cache);
          break;
        }
        case 4:
        {
          //right + distance <= n_left
          if (right + distance <= nodeLeft)
            ret.add(cache);
          break;
        }
      }
    }

    return ret;
  }

  /**
   * Determines the side of <code>node</code> that most of the other nodes of the
   * edges <code>edges</code> lie beyond.
   * <p>If <code>node</code> has more neighbors above than beyond any other side, 1 (top)
   * will be returned, etc. Overlapping nodes aren't counted.</p>
   * @param data the current layout
   * @param node a node that is source or target of each edge from <code>edges</code>.
   * @param edges a set of edges adjacent to <code>node</code>.
   * @param sourceNodes whether the source nodes or the target nodes of the edges are counted.
   * @return 1 (top), 2 (bottom), 8 (left) or 4 (right).
   */
  public static byte dominantSide(LayoutGraph data, Node node, EdgeList edges, boolean sourceNodes)
  {
    //counts for top, bottom, left, right
    double[] influences = new double[4];
    NodeLayout nl;
    double left, right, top, bottom;
    EdgeCursor ec;

    nl = data.getNodeLayout(node);
    left = nl.getX();
    top = nl.getY();
    right = left + nl.getWidth();
    bottom = top + nl.getHeight();

    // A neighbor diagonally away, e.g. above and left, counts for both sides. A neighbor
    // overlapping node on an axis counts for neither side of that axis.
    for (ec = edges.cursor(); ec.hasNext(); ec.next())
    {
      // If the chosen end is node itself, it overlaps node and adds no count.
      nl = data.getNodeLayout(sourceNodes ? ec.current().source() : ec.current().target());

      //we don't care about overlaps
      if (nl.getY() + nl.getHeight() < top)
        influences[0]++;
      if (nl.getY() > bottom)
        influences[1]++;
      if (nl.getX() + nl.getWidth() < left)
        influences[2]++;
      if (nl.getX() > right)
        influences[3]++;
    }

    //the side with the highest count; ties go to the earlier side
    double max = influences[0];
    int side = 1;
    if (influences[1] > max)
    {
      max = influences[1];
      side = 2;
    }
    if (influences[2] > max)
    {
      max = influences[2];
      side = 8;
    }
    if (influences[3] > max)
      side = 4;
    return (byte) side;
  }

  /**
   * Returns the first side candidate bound to <code>e</code> that isn't ignored, or the
   * first one if all are ignored.
   * @param e the edge to look up.
   * @param source whether the candidates for the source end or the target end are looked up.
   * @param data the current data container.
   * @return the candidate, or <code>null</code> if there is none.
   */
  private static SideCandidate findEdgeBinding(Edge e, boolean source, DataHolder data)
  {
    DataMap map;
    Collection col;
    SideCandidate ret;

    // Each map holds a Collection of SideCandidate per edge; source ends and target ends use
    // separate maps.
    map = data.getDataMap(source ? SideCandidate.SOURCE_EDGES : SideCandidate.TARGET_EDGES);
    //careful: there might have been no binding for the current edge
    if (map == null || map.get(e) == null)
      return null;

    col = (Collection) map.get(e);
    if (col.isEmpty())
      return null;

    ret = null;
    for (Object aCol : col)
    {
      SideCandidate cache = (SideCandidate) aCol;

      // The first candidate is kept as the fallback, so a collection of only ignored candidates
      // still yields its head.
      if (ret == null)
      {
        ret = cache;
      }

      if (!cache.isIgnored())
      {
        ret = cache;
        break;
      }
    }

    return ret;
  }

  /**
   * Returns whether <code>e</code> allows all four sides.
   * @param e the candidate to check
   * @return whether the flags of all four sides are set.
   */
  private static boolean hasAllSides(SideCandidate e)
  {
    // A candidate allowing every side expresses no preference, so bestSideFor lets it add nothing.
    return e.hasFlag(4) &&
        e.hasFlag(8) &&
        e.hasFlag(1) &&
        e.hasFlag(2);
  }

  /**
   * Determines the side of <code>node</code> for the incident <code>edges</code>.
   * The side candidates bound to the target end of the first edge and to the source ends
   * of all edges count, as well as the positions of the source nodes of the edges. Finally,
   * the axis along which the source nodes spread more gets a small bonus.
   * @param data the current layout state.
   * @param node the node to investigate.
   * @param edges the edges that must be incident to <code>node</code>.
   * @return 1 (top), 2 (bottom), 8 (left) or 4 (right).
   */
  public static byte bestSideFor(LayoutGraph data, Node node, EdgeList edges)
  {
    //counts for top, bottom, left, right
    double[] influences = new double[4];
    NodeLayout nl;
    double left, right, top, bottom;
    EdgeCursor ec;

    nl = data.getNodeLayout(node);
    left = nl.getX();
    top = nl.getY();
    right = left + nl.getWidth();
    bottom = top + nl.getHeight();

    //the candidates at the target end of the first edge count for their own side
    Edge first = edges.first();
    SideCandidate bound;
    // edges is expected to be non-empty, since its first edge is looked up here.
    bound = findEdgeBinding(first, false, data);
    if (bound != null)
    {
      if (!hasAllSides(bound))
      {
        if (bound.hasFlag(1))
          influences[0]++;
        if (bound.hasFlag(2))
          influences[1]++;
        if (bound.hasFlag(8))
          influences[2]++;
        if (bound.hasFlag(4))
          influences[3]++;
      }
    }

    for (ec = edges.cursor(); ec.hasNext(); ec.next())
    {
      Edge e = ec.current();
      //the candidates at the source end count for the opposite side
      if ((bound = findEdgeBinding(e, true, data)) != null)
      {
        // The flags are mirrored here: 2 adds to top, 1 to bottom, 4 to left and 8 to right.
        if (!hasAllSides(bound))
        {
        if (bound.hasFlag(2))
          influences[0]++;
        if (bound.hasFlag(1))
          influences[1]++;
        if (bound.hasFlag(4))
          influences[2]++;
        if (bound.hasFlag(8))
          influences[3]++;
        }
      }

      // Only source nodes are placed. For an edge whose source is node, it overlaps itself and
      // adds no count.
      NodeLayout nl2 = data.getNodeLayout(e.source());

      //we don't care about overlapping
      if (nl2.getY() + nl2.getHeight() < top)
        influences[0]++;
      if (nl2.getY() > bottom)
        influences[1]++;
      if (nl2.getX() + nl2.getWidth() < left)
        influences[2]++;
      if (nl2.getX() > right)
        influences[3]++;
    }

    //a small bonus depending on the axis of the spread
    if (isVerticalSpread(data, edges))
    {
      influences[2] += 0.5;
      influences[3] += 0.5;
    }

    else
    {
      influences[0] += 0.5;
      influences[1] += 0.5;
    }

    //the side with the highest count; ties go to the earlier side
    double max = influences[0];
    int longest = 1;
    if (influences[1] > max)
    {
      max = influences[1];
      longest = 2;
    }
    if (influences[2] > max)
    {
      max = influences[2];
      longest = 8;
    }
    if (influences[3] > max)
      longest = 4;
    return (byte) longest;
  }

  /**
   * Determine whether the source nodes of the provided edges are more spread
   * vertically than horizontally.
   * @param data the layout data providers for nodes.
   * @param edges the edges whose source nodes are looked at.
   * @return whether the variance of the center y-coordinates of the source nodes is larger
   * than the one of their center x-coordinates.
   */
  static boolean isVerticalSpread(LayoutGraph data, EdgeList edges)
  {
    double sumX = 0, sumY = 0;
    for (EdgeCursor ec = edges.cursor(); ec.hasNext(); ec.next())
    {
      sumX += data.getCenterX(ec.current().source());
      sumY += data.getCenterY(ec.current().source());
    }

    // With no edges the division gives NaN, every comparison with NaN is false, and the result is
    // false.
    sumX /= edges.size();
    sumY /= edges.size();

    // Sums of squared deviations replace variances; both share the divisor n, so the comparison is
    // unchanged. Example: centers (0,0) and (10,2) give mean (5,1), x-sum 50 and y-sum 2, so
    // false.
    double sumDiffX = 0, sumDiffY = 0, diff;
    for (EdgeCursor ec = edges.cursor(); ec.hasNext(); ec.next())
    {
      diff = sumX - data.getCenterX(ec.current().source());
      sumDiffX += diff * diff;

      diff = sumY - data.getCenterY(ec.current().source());
      sumDiffY += diff * diff;
    }
    // Equal spread, such as a single source, returns false.
    return sumDiffY > sumDiffX;
  }

  /**
   * Returns the opposite side for a given side.
   * @param side the side to mirror.
   * @return the opposite side code, or 15 for an unknown side.
   */
  public static byte oppositeSide(byte side)
  {
    // 15 and any unknown code map to 15.
    switch (side)
    {
      case 1:
        return 2;
      case 2:
        return 1;
      case 4:
        return 8;
      case 8:
        return 4;
    }
    return ALL_SIDES;
  }

  /**
   * Returns whether <code>a</code> and <code>b</code> have identical x-coordinates.
   * @param a the first point to be compared.
   * @param b the second point to be compared.
   * @return whether <code>a.x</code> == <code>b.x</code>.
   */
  public static boolean sameX(Point a, Point b)
  {
    return a.x == b.x;
  }

  /**
   * Returns whether <code>a</code> and <code>b</code> have identical y-coordinates.
   * @param a the first point to be compared.
   * @param b the second point to be compared.
   * @return whether <code>a.y</code> == <code>b.y</code>.
   */
  public static boolean sameY(Point a, Point b)
  {
    return a.y == b.y;
  }

  /**
   * Determines the side of <code>node</code> that the first two points of <code>points</code>
   * lie on. If both points share their x-coordinate, the first point decides between top and
   * bottom by the center of <code>node</code>; otherwise it decides between left and right.
   * @param data the data container with the bounds for node.
   * @param node the node whose side is determined.
   * @param points a list with at least two points.
   * @return 1 (top), 2 (bottom), 8 (left) or 4 (right).
   */
  public static byte sideOfPair(LayoutGraph data, Node node, PointList points)
  {
    Point a, b;

    // points must hold at least two entries.
    a = (Point) points.get(0);
    b = (Point) points.get(1);

    //check u/d
    if (a.x == b.x)
    {
      if (a.y < data.getCenterY(node))
        return 1;

      return 2;
    }

    // A first point at exactly the center x counts as right.
    if (a.x < data.getCenterX(node))
      return 8;

    return 4;
  }
}
