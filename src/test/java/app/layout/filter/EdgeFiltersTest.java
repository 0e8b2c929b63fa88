/*
 * Checks two edge-level helpers. EitherEndpointSelectedFilter is true when the source or the
 * target is set in the given node map. MappingWithFallback answers from an edge map when it holds
 * a value for the edge, gives a self-loop without a value a LayoutInfo with side 0, and otherwise
 * returns the fallback.
 */
package app.layout.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.LayoutInfo;

import org.junit.jupiter.api.Test;

class EdgeFiltersTest {
  @Test
  void edgeWithAMarkedEndpointPasses() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    final NodeBoolMap marked = g.createNodeMap();
    marked.setBool(c, true);
    final EitherEndpointSelectedFilter filter =
        new EitherEndpointSelectedFilter(new SelectionFilterFactory(), marked);
    // Neither a nor b is marked, so the edge fails; c as either source or target makes the edge
    // pass.
    assertFalse(filter.getBool(g.createEdge(a, b)));
    assertTrue(filter.getBool(g.createEdge(a, c)));
    assertTrue(filter.getBool(g.createEdge(c, b)));
  }

  @Test
  void mappedValueThenSelfLoopDefaultThenFallback() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Edge mapped = g.createEdge(a, b);
    final Edge plain = g.createEdge(b, a);
    final Edge loop = g.createEdge(a, a);
    final CostMap values = g.createEdgeMap();
    // Only the edge named mapped gets a value; plain and loop have none in the map.
    final LayoutInfo north = LayoutInfo.create((byte) 1);
    values.set(mapped, north);
    final LayoutInfo fallback = LayoutInfo.create((byte) 2);
    final MappingWithFallback mapping = new MappingWithFallback(fallback, values);
    assertSame(north, mapping.get(mapped));
    assertSame(fallback, mapping.get(plain));
    assertEquals(0, ((LayoutInfo) mapping.get(loop)).getSide());
    // With a null map every edge gets the fallback, even the one mapped above.
    assertSame(fallback, new MappingWithFallback(fallback, null).get(mapped));
  }
}
