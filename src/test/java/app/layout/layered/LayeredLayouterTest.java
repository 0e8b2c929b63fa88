/*
 * Tests LayeredLayouter end to end on small DefaultLayoutGraphs. Each test builds its nodes with
 * node() and registers its settings or data providers: sequence and layer constraints, grouping
 * keys, port groups, an incremental state or a grid. It then runs doLayout once and checks rows,
 * orders and edge paths, and that nodes, edges and providers come back unchanged.
 * assertNoEdgeCrossesABoxButThoseOfItsEnds is shared by two tests to check that no path segment
 * runs through an unrelated node.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.PointPath;
import app.geom.Segment;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.PointList;
import app.layout.DefaultLayoutGraph;
import app.layout.PortConstraintKeyConstants;
import app.util.Mapping;
import graph.support.ConstraintFactory;
import graph.support.ConstraintLayerer;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class LayeredLayouterTest {
  private static Node node(DefaultLayoutGraph g, double w, double h) {
    final Node n = g.createNode();
    g.setSize(n, w, h);
    return n;
  }

  @Test
  void keepsSequenceConstraintsAndAlignsNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = node(g, 30, 30);
    final Node[] kids = new Node[3];
    for (int i = 0; i < kids.length; i++) {
      // Heights 10, 30 and 50 make the alignment visible: with alignment 1.0 the kids' bottoms
      // match while their tops differ.
      kids[i] = node(g, 30, 10 + 20 * i);
      g.createEdge(root, kids[i]);
    }
    final LayeredLayouter layouter = new LayeredLayouter();
    layouter.getNodeSettings().setAlignment(1.0);
    final SequenceConstraintsMemento constraints = layouter.createSequenceConstraints(g);
    // kids[2] before kids[0], kids[1] after kids[0]
    constraints.addPair(kids[0], kids[2]);
    constraints.removeConstraint(kids[0], kids[1]);

    layouter.doLayout(g);
    // clearConstraints after the layout removes the memento's map from the graph, as the last
    // assertion shows.
    constraints.clearConstraints();

    assertTrue(g.getX(kids[2]) < g.getX(kids[0]));
    assertTrue(g.getX(kids[0]) < g.getX(kids[1]));
    // bottom alignment: all kids end at one line
    final double bottom = g.getY(kids[0]) + g.getHeight(kids[0]);
    assertEquals(bottom, g.getY(kids[1]) + g.getHeight(kids[1]), 1e-9);
    assertEquals(bottom, g.getY(kids[2]) + g.getHeight(kids[2]), 1e-9);
    assertEquals(null, g.getDataMap(SequenceConstraintsMemento.MEMENTO_KEY));
  }

  @Test
  void runsOnItsLayeredGraphWithOneBendPerCrossedRow() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = node(g, 30 + 10 * i, 30);
    }
    // Index pairs: a->b, a->c, b->d, c->d, c->e, a->f, d->f, the back edge e->a (edges[7]) and the
    // self-loop b->b (edges[8]); widths grow from 30 to 80, so the gaps are measured from real
    // node widths.
    final int[][] ends = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {2, 4}, {0, 5}, {3, 5}, {4, 0}, {1, 1}};
    for (int[] e : ends) {
      g.createEdge(n[e[0]], n[e[1]]);
    }
    final Edge[] edges = g.getEdgeArray();
    final LayeredLayouter layouter = new LayeredLayouter();
    // The assertions below read spacing 25 as the vertical gap between rows and width 15 as the
    // least horizontal gap between neighbours in a row.
    layouter.getLayerSettings().setSpacing(25);
    layouter.getLayerSettings().setWidth(15);

    layouter.doLayout(g);

    // rows a / b c / d e / f, the spacing and the room of the loop above b (a stem, 10) apart
    final Node[][] rows = {{n[0]}, {n[1], n[2]}, {n[3], n[4]}, {n[5]}};
    for (int r = 0; r < rows.length; r++) {
      assertEquals(g.getY(rows[r][0]), g.getY(rows[r][rows[r].length - 1]));
      if (r > 0) {
        // Each row starts 30 (node height) + 25 (spacing) + 10 (the loop's stem) below the
        // previous one; a row at y is followed by one at y + 65.
        assertEquals(g.getY(rows[r - 1][0]) + 30 + 25 + 10, g.getY(rows[r][0]), 1e-9);
      }
      if (rows[r].length > 1) {
        final Node left = g.getX(rows[r][0]) < g.getX(rows[r][1]) ? rows[r][0] : rows[r][1];
        final Node right = left == rows[r][0] ? rows[r][1] : rows[r][0];
        assertTrue(g.getX(right) >= g.getX(left) + g.getWidth(left) + 15);
      }
    }
    // Apart from the back edge and the loop, every edge ends in a lower row than it starts in.
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      if (e != edges[7] && e != edges[8]) {
        assertTrue(g.getY(e.source()) < g.getY(e.target()));
      }
    }
    // The back edge keeps its own ends after the layout and gets a single bend.
    assertSame(n[4], edges[7].source());
    assertSame(n[0], edges[7].target());
    assertEquals(1, g.getPointList(edges[7]).size());
    // a->f: one bend in the row of b and one in the row of d, in this order
    final PointList bends = g.getPointList(edges[5]);
    assertEquals(2, bends.size());
    assertEquals(g.getCenterY(n[1]), ((Point) bends.get(0)).y, 1e-9);
    assertEquals(g.getCenterY(n[3]), ((Point) bends.get(1)).y, 1e-9);
    // Node and edge counts are unchanged, the loop survives, and no data provider is left on the
    // graph.
    assertEquals(6, g.nodeCount());
    assertEquals(9, g.edgeCount());
    assertTrue(g.contains(edges[8]));
    assertEquals(0, g.getDataProviderKeys().length);
  }

  @Test
  void keepsLayerConstraintsAcrossComponents() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node p = node(g, 30, 30);
    final Node q = node(g, 30, 30);
    final Node s = node(g, 30, 30);
    g.createEdge(p, q);
    // s in q's layer: before, s stayed in p's row
    ConstraintLayerer.createLayerer(g).setConstraint(q, s);

    new LayeredLayouter().doLayout(g);

    assertTrue(g.getY(p) < g.getY(q));
    assertEquals(g.getY(q), g.getY(s), 1e-9);
  }

  @Test
  void relayersFromTheCurrentLayersUnderAnActiveIncrementalState() {
    // The same graph is laid out twice, without and then with an IncrementalState under
    // INCREMENTAL_STATE_KEY; only the run with the state moves f below d.
    for (boolean withState : new boolean[] {false, true}) {
      final DefaultLayoutGraph g = new DefaultLayoutGraph();
      final Node[] n = new Node[6];
      for (int i = 0; i < n.length; i++) {
        n[i] = node(g, 30, 30);
      }
      // group a holds b->c->d (parents given as nodes, no node ids); d->a, a->e, f->e
      final int[][] ends = {{1, 2}, {2, 3}, {3, 0}, {0, 4}, {5, 4}};
      for (int[] e : ends) {
        g.createEdge(n[e[0]], n[e[1]]);
      }
      final NodeBoolMap groups = g.createNodeMap();
      final NodeBoolMap parents = g.createNodeMap();
      groups.setBool(n[0], true);
      for (int i = 1; i <= 3; i++) {
        // The parent map holds the group node itself rather than an id, and no NODE_ID_KEY map is
        // registered.
        parents.set(n[i], n[0]);
      }
      g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
      g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
      if (withState) {
        final IncrementalState state = new IncrementalState(true);
        g.addDataProvider(LayeredLayouter.INCREMENTAL_STATE_KEY, new Mapping() {
          public Object get(Object graph) {
            return state;
          }
        });
      }

      new LayeredLayouter().doLayout(g);

      // f leaves the top row for the row above e; e stays below the group's content
      assertEquals(withState, g.getY(n[5]) > g.getY(n[3]));
      assertTrue(g.getY(n[4]) > g.getY(n[3]));
    }
  }

  @Test
  void routesSameLayerEdgesRoundTheirLayerOrStraightToTheirNeighbour() {
    // state takes 0 and then 2; the flags built from it decide whether a->e gets bevelled
    // (diagonal) segments, as asserted below.
    for (byte state = 0; state <= 2; state += 2) {
      final DefaultLayoutGraph g = new DefaultLayoutGraph();
      final Node[] n = new Node[8];
      for (int i = 0; i < n.length; i++) {
        n[i] = node(g, 30, 30);
      }
      // a..g: a->e, e in a's row; h in that row between a and e, h->e
      final int[][] ends = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {0, 4}, {4, 5}, {5, 6}, {3, 6},
          {0, 6}, {6, 1}, {7, 4}};
      for (int[] e : ends) {
        g.createEdge(n[e[0]], n[e[1]]);
      }
      final Edge[] edges = g.getEdgeArray();
      final ConstraintFactory layers = ConstraintLayerer.createLayerer(g);
      layers.setConstraint(n[0], n[4]);
      layers.setConstraint(n[0], n[7]);
      final LayeredLayouter layouter = new LayeredLayouter();
      layouter.getLayerSettings().setFlags(new ByteFlagSet(state));
      // The two pairs put h between a and e in their row, so a->e must go round h while h->e can
      // run straight.
      final SequenceConstraintsMemento order = layouter.createSequenceConstraints(g);
      order.addPair(n[7], n[0]);
      order.addPair(n[4], n[7]);

      layouter.doLayout(g);
      order.clearConstraints();

      assertEquals(11, g.edgeCount());
      for (Edge e : edges) {
        assertTrue(g.contains(e));
      }
      // a->e leaves a and enters e at the same side, and only its end legs touch a box
      final PointPath around = g.getPath(edges[4]);
      // Opposite vertical deltas on the first and last segment mean the edge leaves a and enters e
      // on the same side, such as down out of a's bottom and back up into e's bottom.
      final int last = around.segmentCount() - 1;
      assertTrue(around.getSegment(0).isVertical() && around.getSegment(last).isVertical());
      assertEquals(around.getSegment(0).getDeltaY(), -around.getSegment(last).getDeltaY(), 1e-9);
      boolean bevelled = false;
      for (int s = 0; s <= last; s++) {
        final Segment segment = around.getSegment(s);
        bevelled |= !segment.isVertical() && !segment.isHorizontal();
        // Segment s may touch node k only as the first segment at a or the last segment at e;
        // every other pair must stay apart, which also keeps the route clear of h.
        for (int k = 0; k < n.length; k++) {
          assertEquals(s == 0 && k == 0 || s == last && k == 4,
              segment.intersects(g.nodeBounds(n[k])));
        }
      }
      assertEquals(state != 0, bevelled);
      // h->e runs straight from h's east to e's west side
      final PointPath straight = g.getPath(edges[10]);
      // From the second point on, every point lies at h's centre height with x never decreasing,
      // so the path runs rightwards along one line.
      for (int p = 1; p < straight.size(); p++) {
        assertEquals(g.getCenterY(n[7]), ((Point) straight.get(p)).y, 1e-9);
        assertTrue(((Point) straight.get(p - 1)).x <= ((Point) straight.get(p)).x);
      }
    }
  }

  @Test
  void routesSelfLoopsRoundTheirNodesAndKeepsTheirRoom() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 30, 30);
    final Node[] row = {node(g, 30, 30), node(g, 30, 30), node(g, 30, 30)};
    for (int i = 0; i < row.length; i++) {
      g.createEdge(a, row[i]);
    }
    // One loop on row[1] and two on row[2], so the two loops of row[2] must share their node
    // without crossing each other.
    final Edge[] loops = {g.createEdge(row[1], row[1]), g.createEdge(row[2], row[2]),
        g.createEdge(row[2], row[2])};

    new LayeredLayouter().doLayout(g);

    // leftmost[i] collects the smallest x over the loops of row[i]; index 0 is unused because
    // row[0] has no loop.
    final double[] leftmost = {0, Double.MAX_VALUE, Double.MAX_VALUE};
    for (int i = 0; i < loops.length; i++) {
      final Bounds box = g.nodeBounds(loops[i].source());
      // inner is the box shrunk by 1e-6 on each side: a point in box but not in inner lies on the
      // border, within rounding.
      final Bounds inner = new Bounds(box.x + 1e-6, box.y + 1e-6, box.width - 2e-6,
          box.height - 2e-6);
      final PointPath path = g.getPath(loops[i]);
      assertTrue(path.size() > 2);
      for (int p = 0; p < path.size(); p++) {
        final Point point = (Point) path.get(p);
        final boolean end = p == 0 || p == path.size() - 1;
        // the ends on the border, the bends outside the box
        assertTrue(end ? box.contains(point) && !inner.contains(point) : !box.contains(point));
        // Loop 0 belongs to row[1]; loops 1 and 2 both belong to row[2].
        final int at = i == 0 ? 1 : 2;
        leftmost[at] = Math.min(leftmost[at], point.x);
      }
    }
    final PointPath first = g.getPath(loops[1]);
    final PointPath second = g.getPath(loops[2]);
    for (int i = 0; i < first.segmentCount(); i++) {
      for (int j = 0; j < second.segmentCount(); j++) {
        assertEquals(null, Segment.intersection(first.getSegment(i), second.getSegment(j)));
      }
    }
    // the left neighbour keeps the node distance from the outermost loop
    for (int i = 1; i < row.length; i++) {
      // Each loop's leftmost point lies exactly the node distance 20 right of its left neighbour's
      // right side (x + 30), so the neighbour keeps its distance from the loop, not from the node.
      assertEquals(g.getX(row[i - 1]) + 30 + 20, leftmost[i], 1e-9);
    }
    assertEquals(6, g.edgeCount());
    assertEquals(0, g.getDataProviderKeys().length);
  }

  @Test
  void routesTheEdgesOfASourceGroupThroughOneStrand() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node r = node(g, 30, 30);
    final CostMap groups = g.createEdgeMap();
    final Edge[] edges = new Edge[4];
    for (int i = 0; i < edges.length; i++) {
      edges[i] = g.createEdge(r, node(g, 30, 30));
      // The first three edges share the source group g; the fourth has none.
      groups.set(edges[i], i < 3 ? "g" : null);
    }
    g.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, groups);

    new LayeredLayouter().doLayout(g);

    assertEquals(5, g.nodeCount());
    assertEquals(4, g.edgeCount());
    // the grouped edges leave r at one point and drop to one junction below r, then split (the
    // one whose line would cross its neighbour's box along the junction's layer first)
    final Point junction = (Point) g.getPointList(edges[0]).first();
    // The junction lies below r's bottom (r is 30 high), so the strand leaves r before it splits.
    assertTrue(junction.y > g.getY(r) + 30);
    for (int i = 0; i < 3; i++) {
      assertSame(r, edges[i].source());
      assertEquals(g.getSourcePointAbs(edges[0]), g.getSourcePointAbs(edges[i]));
      assertEquals(junction, g.getPointList(edges[i]).first());
    }
    // the edge without a group passes the strand's layer beside the junction
    assertEquals(1, g.getPointList(edges[3]).size());
    assertFalse(junction.equals(g.getPointList(edges[3]).first()));
  }

  @Test
  void fitsEveryGroupRoundItsContentAndEndsItsEdgesOnItsBox() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = node(g, 30, 30);
    }
    // a -> b -> c -> d and a -> H; G = {b, H}, H = {c, d}; both groups keep a stale box at first
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap groups = g.createNodeMap();
    // Parent ids by index: b in G, c and d in H, H in G, a and G in none. The id loop runs first,
    // so n4 and n5 get their group ids G and H afterwards.
    final String[] parent = {null, "G", "H", "H", null, "G"};
    for (int i = 0; i < n.length; i++) {
      ids.set(n[i], "n" + i);
      parents.set(n[i], parent[i]);
    }
    ids.set(n[4], "G");
    ids.set(n[5], "H");
    groups.setBool(n[4], true);
    groups.setBool(n[5], true);
    // Far-off stale locations; the layout must still fit both boxes round their content.
    g.setLocation(n[4], 800, 600);
    g.setLocation(n[5], 900, 600);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    g.createEdge(n[2], n[3]);
    final Edge toGroup = g.createEdge(n[0], n[5]);

    new LayeredLayouter().doLayout(g);

    // each member lies inside its group, 15 (the default inset) from its border at least
    final int[][] members = {{1, 4}, {5, 4}, {2, 5}, {3, 5}};
    for (int[] m : members) {
      final Bounds box = g.nodeBounds(n[m[1]]);
      // inner is the group box less the inset of 15 on every side; both corners of the member must
      // lie in it.
      final Bounds inner = new Bounds(box.x + 15, box.y + 15, box.width - 30, box.height - 30);
      final Bounds member = g.nodeBounds(n[m[0]]);
      assertTrue(inner.contains(member.x, member.y)
          && inner.contains(member.x + member.width, member.y + member.height));
    }
    final Bounds h = g.nodeBounds(n[5]);
    final Point end = g.getPath(toGroup).last();
    // The edge a->H ends on H's top, left or right side, so it stops at the group's box rather
    // than at a member.
    assertTrue(h.contains(end) && (end.y == h.y || end.x == h.x || end.x == h.x + h.width));
  }

  @Test
  void keepsTheLineOfEdgesThatPassAStrandLayer() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[8];
    for (int i = 0; i < n.length; i++) {
      n[i] = node(g, 30, 30);
    }
    // n[6] is tiny (8 by 3) and is one target of the grouped pair.
    g.setSize(n[6], 8, 3);
    // l0 -> l1 and l2 -> l3 plain; r -> t1, r -> t2 in a source group; r -> t3 plain
    final CostMap groups = g.createEdgeMap();
    final Edge[] plain = {g.createEdge(n[0], n[1]), g.createEdge(n[2], n[3])};
    groups.set(g.createEdge(n[4], n[5]), "s");
    groups.set(g.createEdge(n[4], n[6]), "s");
    g.createEdge(n[4], n[7]);
    g.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, groups);

    new LayeredLayouter().doLayout(g);

    // Every inner point of a plain edge lies on the segment between its two ends, so the strand
    // layer costs it no detour.
    for (Edge e : plain) {
      final PointPath path = g.getPath(e);
      for (int p = 1; p < path.size() - 1; p++) {
        assertTrue(new Segment(path.first(), path.last()).contains((Point) path.get(p)));
      }
    }
    assertNoEdgeCrossesABoxButThoseOfItsEnds(g, n);
  }

  /**
   * Only the nodes in n are checked: every segment of every edge must miss every box but those of
   * the edge's source and target.
   */
  private static void assertNoEdgeCrossesABoxButThoseOfItsEnds(DefaultLayoutGraph g, Node[] n) {
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      final PointPath path = g.getPath(ec.edge());
      for (int s = 0; s < path.segmentCount(); s++) {
        for (Node node : n) {
          if (node != ec.edge().source() && node != ec.edge().target()) {
            assertFalse(path.getSegment(s).intersects(g.nodeBounds(node)));
          }
        }
      }
    }
  }

  @Test
  void leadsNoGroupedEdgeThroughTheBoxOfANodeBesideItsEnds() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[9];
    for (int i = 0; i < n.length; i++) {
      n[i] = node(g, 30, 30);
    }
    // s, u0, u1, u2 in the top row; u0, u1, u2 -> m in a target group, s -> p, q, r, o in a
    // source group, m right of p, q, r, o
    final CostMap sources = g.createEdgeMap();
    final CostMap targets = g.createEdgeMap();
    // Each pass makes u_i -> m in target group t and s -> n[4 + i] in source group s; s -> o joins
    // that source group after the loop.
    for (int i = 1; i <= 3; i++) {
      targets.set(g.createEdge(n[i], n[4]), "t");
      sources.set(g.createEdge(n[0], n[4 + i]), "s");
    }
    sources.set(g.createEdge(n[0], n[8]), "s");
    g.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, sources);
    g.addDataProvider(PortConstraintKeyConstants.targetGroupKey, targets);

    new LayeredLayouter().doLayout(g);

    assertNoEdgeCrossesABoxButThoseOfItsEnds(g, n);
  }

  @Test
  void drawsTheEdgeBetweenNeighboursInALayerWithOneMiddleBend() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 30, 30);
    final Node b = node(g, 30, 30);
    final Node c = node(g, 30, 30);
    g.createEdge(a, b);
    g.createEdge(a, c);
    final Edge flat = g.createEdge(b, c);
    // setConstraint puts c into b's layer, so b->c becomes an edge inside one row.
    ConstraintLayerer.createLayerer(g).setConstraint(b, c);

    new LayeredLayouter().doLayout(g);

    // one bend, in the gap between b and c at the height of their centres
    final PointList bends = g.getPointList(flat);
    assertEquals(1, bends.size());
    final Point bend = (Point) bends.first();
    assertEquals(g.getCenterY(b), bend.y, 1e-9);
    // The bend lies strictly in the gap: right of the left node's right side (x + 30) and left of
    // the right node's x.
    assertTrue(Math.min(g.getX(b), g.getX(c)) + 30 < bend.x
        && bend.x < Math.max(g.getX(b), g.getX(c)));
  }

  @Test
  void usesTheGridThatTheCallerRegistered() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 30, 30);
    final Edge loop = g.createEdge(a, a);
    // The grid is served through a Mapping under GRID_SUPPORT_KEY; the same mapping must still be
    // registered after the layout.
    final GridSupport grid = new GridSupport(25, (byte) 0, 0);
    final Mapping grids = new Mapping() {
      public Object get(Object graph) {
        return grid;
      }
    };
    g.addDataProvider(GridSupport.GRID_SUPPORT_KEY, grids);

    new LayeredLayouter().doLayout(g);

    // the loop keeps the stem (10) rounded up to the grid away from its node
    final Bounds box = g.nodeBounds(a);
    final Point bend = (Point) g.getPointList(loop).first();
    // The largest of the four outside distances is how far the bend lies from the box; the stem of
    // 10 rounded up to the grid of 25 gives 25.
    assertEquals(25, Math.max(Math.max(box.x - bend.x, bend.x - box.x - 30),
        Math.max(box.y - bend.y, bend.y - box.y - 30)), 1e-9);
    assertSame(grids, g.getDataMap(GridSupport.GRID_SUPPORT_KEY));
  }

  @Test
  void putsTheNodeCentresOnTheGridOfItsSpacing() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 30, 30);
    // Odd sizes such as 47 by 23 keep the centres off the grid unless the layout puts them there.
    final Node b = node(g, 47, 23);
    final Node c = node(g, 13, 41);
    g.createEdge(a, b);
    g.createEdge(a, c);
    g.createEdge(b, c);
    final LayeredLayouter layouter = new LayeredLayouter();
    layouter.setGridSpacing(10);

    layouter.doLayout(g);

    for (Node n : new Node[] {a, b, c}) {
      // A remainder of 0 against 10 means the coordinate is a multiple of 10.
      assertEquals(0, Math.IEEEremainder(g.getCenterX(n), 10), 1e-9);
      assertEquals(0, Math.IEEEremainder(g.getCenterY(n), 10), 1e-9);
    }
  }

  @Test
  void keepsTheLayerConstraintsOfItsNodesUnderAnActiveIncrementalState() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[5];
    for (int i = 0; i < n.length; i++) {
      n[i] = node(g, 30, 30);
    }
    // a->b->c->d, x->d: the compaction moves x down beside c unless x keeps to a's layer
    final int[][] ends = {{0, 1}, {1, 2}, {2, 3}, {4, 3}};
    for (int[] e : ends) {
      g.createEdge(n[e[0]], n[e[1]]);
    }
    final IncrementalState state = new IncrementalState(true);
    final NodeBoolMap constraints = g.createNodeMap();
    final PointList list = new PointList();
    // The list holds one EdgeConstraint naming a; it is attached to x and, like the state, served
    // through a Mapping.
    list.add(new EdgeConstraint(n[0], (byte) 0, 0, 1));
    constraints.set(n[4], list);
    g.addDataProvider(LayeredLayouter.INCREMENTAL_STATE_KEY, new Mapping() {
      public Object get(Object graph) {
        return state;
      }
    });
    g.addDataProvider(PortMarkers.tracker, new Mapping() {
      public Object get(Object graph) {
        return constraints;
      }
    });

    new LayeredLayouter().doLayout(g);

    // x ends in a's row instead of moving down beside c.
    assertEquals(g.getY(n[0]), g.getY(n[4]), 1e-9);
  }
}
