/*
 * Exercises Polygon2D layouts, which run a layerer, a row sorter and a placer, with different
 * layerers and wrapped placers. The checks cover row positions, horizontal gaps, bends and the
 * restored graph size. Nodes are 10 high, so without a set distance the rows start 30 apart.
 */
package graph.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.graph.PointList;
import app.layout.BendData;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.Layoutable;

import org.junit.jupiter.api.Test;

class Polygon2DTest {
  /**
   * Nodes are w wide and 10 high, placed at (x, 0); the tree layerer test relies on the starting
   * x.
   */
  private static Node node(DefaultLayoutGraph g, double x, double w) {
    final Node n = g.createNode();
    g.setSize(n, w, 10);
    g.setLocation(n, x, 0);
    return n;
  }

  @Test
  void layerAssignerBreaksCyclesAndPlacersKeepLabelsApart() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[7];
    for (int i = 0; i < n.length; i++) {
      n[i] = node(g, 0, 30);
    }
    final int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {0, 4}, {4, 5}, {5, 6}, {3, 6}, {0, 6}};
    for (int i = 0; i < edges.length; i++) {
      g.createEdge(n[edges[i][0]], n[edges[i][1]]);
    }
    final Edge longEdge = n[0].getEdgeTo(n[6]);
    // The edge from g back to b closes a cycle that layering has to break.
    final Edge back = g.createEdge(n[6], n[1]);
    // labels of c and e reach 30 beyond each side
    final double[] overhang = {0, 0, 30, 0, 30, 0, 0};
    for (int i = 2; i <= 4; i += 2) {
      final BendData label = new BendData();
      // Relative to a 30-wide node, the label spans -30 to 60.
      label.setLabelModel(new Bounds(-30, 0, 90, 10));
      g.setNodePorts(n[i], new Layoutable[] {label});
    }
    // The label stage wraps the alignment stage, which wraps the balancing placer.
    final LayoutPlacer placer = new LabelMarginStage(new AlignmentStage(new BalanceLayout()));

    new LayererAdapter(new Polygon2D(new LayerAssigner(), new LayerSorter(), placer)).doLayout(g);

    // rows a / b c e / d f / g, each 10 high and 20 apart
    final double[] rowTop = {0, 30, 30, 60, 30, 60, 90};
    for (int i = 0; i < n.length; i++) {
      assertEquals(rowTop[i], g.getY(n[i]), 1e-9);
      for (int j = 0; j < n.length; j++) {
        if (i != j && rowTop[i] == rowTop[j] && g.getX(n[i]) < g.getX(n[j])) {
          // The gap past the left node's width of 30 must cover 20 plus both label overhangs,
          // which is 80 for c and e.
          assertTrue(g.getX(n[j]) - g.getX(n[i]) - 30 >= 20 + overhang[i] + overhang[j] - 1e-9);
        }
      }
    }
    // The back edge keeps its original direction after layout and gets one bend.
    assertSame(n[6], back.source());
    assertEquals(1, g.getPointList(back).size());
    // one bend in each of the two rows that the long edge crosses
    final PointList bends = g.getPointList(longEdge);
    assertEquals(2, bends.size());
    // Rows 1 and 2 start at y 30 and 60.
    assertEquals(30, ((Point) bends.get(0)).y, 1);
    assertEquals(60, ((Point) bends.get(1)).y, 1);
    assertEquals(7, g.nodeCount());
    // Ten edges remain: the nine of the table plus the back edge.
    assertEquals(10, g.edgeCount());
  }

  @Test
  void topAndBottomNodesTakeTheFirstAndLastRow() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 10);
    final Node b = node(g, 0, 10);
    final Node top = node(g, 0, 10);
    final Node bottom = node(g, 0, 10);
    g.createEdge(a, b);
    g.createEdge(b, top);
    // By its edges, bottom would sit above a and top below b. The top and bottom lists put them
    // first and last instead.
    g.createEdge(bottom, a);
    final Polygon2D layouter =
        new Polygon2D(new DefaultLayerOrdering(), new LayerSorter(), new BalanceLayout());
    layouter.setTopNodes(new NodeList(top));
    layouter.setBottomNodes(new NodeList(bottom));

    layouter.layoutGraph(g);

    // Rows are 30 apart: top at 0, a at 30, b at 60 and bottom at 90.
    assertEquals(0, g.getY(top), 1e-9);
    assertEquals(30, g.getY(a), 1e-9);
    assertEquals(60, g.getY(b), 1e-9);
    assertEquals(90, g.getY(bottom), 1e-9);
  }

  @Test
  void layerConstraintsReachAcrossComponents() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node p = node(g, 0, 10);
    final Node q = node(g, 0, 10);
    final Node lone = node(g, 0, 10);
    g.createEdge(p, q);
    // lone shares no edge with p or q, and the constraint puts it on q's row.
    ConstraintLayerer.createLayerer(g).setConstraint(q, lone);

    new Polygon2D(new ConstraintLayerer(), new LayerSorter(), new BalanceLayout()).layoutGraph(g);

    assertEquals(g.getY(q), g.getY(lone), 1e-9);
    assertTrue(g.getY(q) > g.getY(p));
  }

  @Test
  void givenLayersAreCompressedAndPlacedTopDown() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 10);
    final Node b = node(g, 0, 10);
    final Node c = node(g, 0, 10);
    g.createEdge(b, a);
    g.createEdge(a, c);
    final NodeBoolMap ids = g.createNodeMap();
    // Ids 2, 7 and 9 become rows 0, 1 and 2 in that order, so the rows are b, then a, then c.
    ids.setInt(a, 7);
    ids.setInt(b, 2);
    ids.setInt(c, 9);
    g.addDataProvider(GivenLayersLayerer.LAYER_ID_KEY, ids);
    final LayoutPlacer placer = new BalanceLayout();
    placer.setMinimumLayerDistance(5);
    final Polygon2D layouter = new Polygon2D(new GivenLayersLayerer(), new LayerSorter(), placer);

    new LayererAdapter(layouter).doLayout(g);

    assertEquals(0, g.getY(b), 1e-9);
    // With 10-high nodes and a distance of 5, rows start 15 apart.
    assertEquals(15, g.getY(a), 1e-9);
    assertEquals(30, g.getY(c), 1e-9);
  }

  @Test
  void givenLayersNeedTheirIds() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    node(g, 0, 10);
    final Polygon2D layouter =
        new Polygon2D(new GivenLayersLayerer(), new LayerSorter(), new BalanceLayout());
    // Without a layer-id provider, the layout throws IllegalArgumentException and canLayoutGraph
    // reports false.
    assertThrows(IllegalArgumentException.class, () -> layouter.layoutGraph(g));
    assertFalse(new Polygon2D(new GivenLayersLayerer(), null, new BalanceLayout()).canLayoutGraph(g));
  }

  @Test
  void treeLayererGroupsOverlappingExtentsAndReversesLeftwardEdges() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 10);
    // a spans x 0 to 10 and b spans 5 to 15, so their extents overlap; c at 100 is clear of both.
    final Node b = node(g, 5, 10);
    final Node c = node(g, 100, 10);
    // The edge runs from the right-hand c to the left-hand a, yet c ends up below a.
    g.createEdge(c, a);
    final Polygon2D layouter = new Polygon2D(new TreeLayerer(), new LayerSorter(), new BalanceLayout());

    layouter.layoutGraph(g);

    assertEquals(g.getY(a), g.getY(b), 1e-9);
    assertTrue(g.getY(c) > g.getY(a));
    // a and b share a row and must not overlap
    assertTrue(Math.abs(g.getX(a) - g.getX(b)) >= 10);
  }

  @Test
  void sorterFollowsNeighbourRanks() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] top = {g.createNode(), g.createNode()};
    final Node[] bottom = {g.createNode(), g.createNode()};
    g.createEdge(top[0], bottom[1]);
    g.createEdge(top[1], bottom[0]);
    final NodeBoolMap layers = g.createNodeMap();
    for (int i = 0; i < 2; i++) {
      layers.setInt(top[i], 0);
      layers.setInt(bottom[i], 1);
    }
    // Takes the layer map and the layer count of 2 and returns one node list per row.
    final app.graph.NodeList[] rows = new LayerSorter().routeEdges((LayoutGraph) g, layers, 2);
    // the crossing is removed: the row below follows the order of the row above
    assertEquals(rows[0].indexOf(top[0]), rows[1].indexOf(bottom[1]));
    assertEquals(rows[0].indexOf(top[1]), rows[1].indexOf(bottom[0]));
  }

  @Test
  void middleDummyCentresANodeOverAnEvenNumberOfChildren() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = node(g, 0, 10);
    final Node left = node(g, 0, 10);
    final Node right = node(g, 0, 10);
    g.createEdge(root, left);
    g.createEdge(root, right);
    // The dummy inserter wraps the placer to centre a node over an even number of children.
    final Polygon2D layouter = new Polygon2D(new DefaultLayerOrdering(), new LayerSorter(),
        new DummyNodeInserter(new BalanceLayout()));

    layouter.layoutGraph(g);

    // The graph still has three nodes after layout.
    assertEquals(3, g.nodeCount());
    assertEquals(0.5 * (g.getCenterX(left) + g.getCenterX(right)), g.getCenterX(root), 1e-9);
  }
}
