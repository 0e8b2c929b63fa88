/*
 * Tests the orientation helpers: how boxes and node placements map through the fixed matrices, how
 * the assistant-first comparator orders edges, and how stored target constraints override port
 * groups.
 */
package app.diagram.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.layout.DefaultNodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class TransformTest {
  @Test
  void boxesMapThroughTheOrientationMatrices() {
    final Bounds mirrored = new Bounds(0, 0, 0, 0);
    // The asserts read the four numbers as left 0, right 10, top 2, bottom 5; mirroring x turns
    // 0..10 into -10..0 and leaves the top at 2.
    mirrored.transformBy(Matrix2D.FLIP_X, new Bounds(0, 10, 2, 5));
    assertEquals(-10, mirrored.getLeft());
    assertEquals(0, mirrored.getRight());
    assertEquals(2, mirrored.getTop());

    final Bounds turned = new Bounds(0, 0, 0, 0);
    // With left 1, right 3, top 10, bottom 20, the map (x, y) -> (-y, x) sends x to -20..-10 and y
    // to 1..3.
    turned.transformBy(Matrix2D.ROTATE_90, new Bounds(1, 3, 10, 20));
    assertEquals(-20, turned.getLeft());
    assertEquals(-10, turned.getRight());
    assertEquals(1, turned.getTop());
    assertEquals(3, turned.getBottom());
    // Passing turned as both source and target checks the in-place case: the inverse still brings
    // back left 1 and bottom 20.
    turned.transformBy(Matrix2D.ROTATE_90.getInverse(), turned);
    assertEquals(1, turned.getLeft());
    assertEquals(20, turned.getBottom());

    final DefaultNodeLayout box = new DefaultNodeLayout();
    box.setLocation(10, 20);
    box.setSize(30, 40);
    final Placement p = new Placement(Matrix2D.ROTATE_270, box);
    // (x, y) -> (y, -x): x from 20 to 60, y from -40 to -10.
    assertEquals(20, p.getSide(Side.LEFT));
    assertEquals(60, p.getSide(Side.RIGHT));
    assertEquals(-40, p.getSide(Side.TOP));
    assertEquals(-10, p.getSide(Side.BOTTOM));
    assertThrows(IllegalArgumentException.class, () -> p.getSide(Side.of(1, 1)));
    final Placement flipped = new Placement(Matrix2D.FLIP_DIAG_ANTI, box);
    // The anti-diagonal flip maps (x, y) to (-y, -x), so x 10..40 and y 20..60 become x -60..-20
    // and y -40..-10.
    assertEquals(-60, flipped.getMinX());
    assertEquals(-40, flipped.getMinY());
  }

  @Test
  void assistantEdgesSortFirst() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = g.createNode();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Edge plain = g.createEdge(a, root);
    final Edge assistant = g.createEdge(b, root);
    final Edge plain2 = g.createEdge(a, b);
    final NodeBoolMap flags = g.createNodeMap();
    flags.setBool(b, true);
    // Only b is flagged. The order below shows that only the edge leaving b counts as an
    // assistant, since plain2, which enters b, sorts among the plain edges.
    g.addDataProvider(OrientationKeys.orientationCache, flags);
    final List edges = new ArrayList(List.of(plain, plain2, assistant));
    // The fallback orders by descending index, so plain2 (index 2) comes before plain (index 0),
    // both behind the assistant edge.
    edges.sort(new AssistantFirstComparator(null, (x, y) -> ((Edge) y).index() - ((Edge) x).index()));
    assertEquals(List.of(assistant, plain2, plain), edges);
    assertTrue(new AssistantFirstComparator(null, null).compare(plain, plain2) == 0);
  }

  @Test
  void storedTargetConstraintsWinOverThePortGroups() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Edge e = g.createEdge(g.createNode(), g.createNode());
    final Edge f = g.createEdge(g.createNode(), g.createNode());
    final CostMap groups = g.createEdgeMap();
    groups.set(e, "group-e");
    groups.set(f, "group-f");
    final HashMap stored = new HashMap();
    stored.put(e, "stored");
    final PortConstraintMap map = new PortConstraintMap(new PortGroupSource(groups), stored);
    assertEquals("stored", map.get(e));
    assertEquals("group-f", map.get(f));
    // A key mapped to null still wins over the group value, so the map tests whether stored holds
    // the key, not whether the value is non-null.
    stored.put(f, null);
    assertEquals(null, map.get(f));
  }
}
