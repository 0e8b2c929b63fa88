/*
 * Checks that LayoutGraphAdapter, bound to a StagedLayouter, maps nodes and edges of the caller's
 * source graph to the node and edge data of the run on a LayoutGraphMapper. The adapter reports a
 * current graph only while doLayout runs. A pre-stage uses it to read cells and to set an edge
 * length and a node weight, and applyLayout then copies the result back to the source graph.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraphMapper;

import org.junit.jupiter.api.Test;

class LayoutGraphAdapterTest {
  @Test
  void mapsTheCallersObjectsToTheDataOfTheRunningLayout() {
    final DefaultLayoutGraph src = new DefaultLayoutGraph();
    final Node a = src.createNode();
    final Node b = src.createNode();
    src.setSize(a, 10, 10);
    src.setSize(b, 10, 10);
    // a keeps the default location, so its center x is 5; b's top-left is at (200, 0), so b starts
    // 200 to the right.
    src.setLocation(b, 200, 0);
    final Edge e = src.createEdge(a, b);
    final LayoutGraphMapper mapper = new LayoutGraphMapper(src);
    final StagedLayouter layouter = new StagedLayouter();
    final LayoutGraphAdapter adapter = new LayoutGraphAdapter(layouter);
    // Values are captured during the run and checked afterwards; slot 3 is not used.
    final Object[] seen = new Object[4];
    layouter.addPreStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        seen[0] = adapter.getCurrentGraph();
        seen[1] = adapter.getNodeCell(a);
        seen[2] = adapter.getEdgeCell(e);
        // the stage asks for a length of 30 for the edge, through the adapter
        adapter.getEdgeLayout(result, e).setLength(30);
        adapter.getNodeLayout(result, a).setWeight(1);
      }
    });

    assertNull(adapter.getCurrentGraph());
    layouter.doLayout(mapper);
    // The layout runs on the mapper, so the source graph's positions change only when applyLayout
    // copies them over.
    mapper.applyLayout();

    assertSame(mapper, seen[0]);
    assertSame(mapper.getNodeFor(a), ((NodeData) seen[1]).getNode());
    // The length of 30 set through the edge layout reads back as the edge data's weight.
    assertEquals(30, ((EdgeData) seen[2]).getWeight(), 1e-9);
    // a stays; its edge pulls b close (the push between the two balls keeps them a bit apart)
    assertEquals(5, src.getCenterX(a), 1e-9);
    assertEquals(true, src.getCenterX(b) < 60, "b at " + src.getCenterX(b));
    assertNull(adapter.getCurrentGraph());
  }
}
