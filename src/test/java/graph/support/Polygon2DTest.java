package graph.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;

import org.junit.jupiter.api.Test;

class Polygon2DTest {
  private static Node node(DefaultLayoutGraph g, double x, double w) {
    final Node n = g.createNode();
    g.setSize(n, w, 10);
    g.setLocation(n, x, 0);
    return n;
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
    ids.setInt(a, 7);
    ids.setInt(b, 2);
    ids.setInt(c, 9);
    g.addDataProvider(GivenLayersLayerer.LAYER_ID_KEY, ids);
    final LayoutPlacer placer = new BalanceLayout();
    placer.setMinimumLayerDistance(5);
    final Polygon2D layouter = new Polygon2D(new GivenLayersLayerer(), new LayerSorter(), placer);

    new LayererAdapter(layouter).doLayout(g);

    assertEquals(0, g.getY(b), 1e-9);
    assertEquals(15, g.getY(a), 1e-9);
    assertEquals(30, g.getY(c), 1e-9);
  }

  @Test
  void givenLayersNeedTheirIds() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    node(g, 0, 10);
    final Polygon2D layouter =
        new Polygon2D(new GivenLayersLayerer(), new LayerSorter(), new BalanceLayout());
    assertThrows(IllegalArgumentException.class, () -> layouter.layoutGraph(g));
    assertFalse(new Polygon2D(new GivenLayersLayerer(), null, new BalanceLayout()).canLayoutGraph(g));
  }

  @Test
  void treeLayererGroupsOverlappingExtentsAndReversesLeftwardEdges() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 10);
    final Node b = node(g, 5, 10);
    final Node c = node(g, 100, 10);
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
    final Polygon2D layouter = new Polygon2D(new DefaultLayerOrdering(), new LayerSorter(),
        new DummyNodeInserter(new BalanceLayout()));

    layouter.layoutGraph(g);

    assertEquals(3, g.nodeCount());
    assertEquals(0.5 * (g.getCenterX(left) + g.getCenterX(right)), g.getCenterX(root), 1e-9);
  }
}
