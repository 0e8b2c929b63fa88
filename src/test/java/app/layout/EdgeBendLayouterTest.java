/*
 * Checks EdgeBendLayouter around a delegate. During the delegate's run, each bend of an edge in
 * scope is a node linked by helper edges. The maps under the source constraint, target constraint
 * and selection keys are swapped for maps that answer for those helper edges. Afterwards the
 * original edge comes back with bends at the moved helper nodes, and the original map objects are
 * registered again. The second test registers an empty scope map, so no edge is split and the
 * delegate sees the graph unchanged.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An edge a -> b with bends (50, 50) and (60, 80) and a plain edge b -> a: while the delegate
 * runs, the bends are helper nodes and the fallback maps answer for the helper edges; the
 * delegate moves every node by (10, 20), and afterwards the bends have moved with their nodes.
 */
class EdgeBendLayouterTest {
  private DefaultLayoutGraph g;
  private Node a;
  private Node b;
  private Edge e;
  private Edge f;
  private CostMap sourceConstraints;
  private CostMap targetConstraints;
  private CostMap selection;

  @BeforeEach
  void setUp() {
    g = new DefaultLayoutGraph();
    a = g.createNode();
    b = g.createNode();
    g.setSize(a, 10, 10);
    g.setSize(b, 10, 10);
    g.setLocation(b, 100, 0);
    e = g.createEdge(a, b);
    f = g.createEdge(b, a);
    // Two bends become two helper nodes joined by three helper edges, so with f the delegate sees
    // 4 nodes and 4 edges.
    g.setPoints(e, Arrays.asList(new Point(50, 50), new Point(60, 80)));
    g.setSourcePoint(e, new Point(5, 0));
    g.setTargetPoint(e, new Point(0, 5));
    sourceConstraints = g.createEdgeMap();
    sourceConstraints.set(e, "e-source");
    sourceConstraints.set(f, "f-source");
    targetConstraints = g.createEdgeMap();
    targetConstraints.set(e, "e-target");
    selection = g.createEdgeMap();
    // Only e is selected; f has no entry in this map.
    selection.setBool(e, true);
    g.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, sourceConstraints);
    g.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, targetConstraints);
    g.addDataProvider(Layouter.DEFAULT_KEY, selection);
  }

  @Test
  void bendsBecomeNodesDuringTheCoreLayoutAndFollowThem() {
    final List seen = new ArrayList();
    final Layouter core = new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        seen.add(graph.nodeCount() + " nodes, " + graph.edgeCount() + " edges");
        final DataMap src = graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey);
        final DataMap tgt = graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey);
        final DataMap sel = graph.getDataMap(Layouter.DEFAULT_KEY);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
          final Edge h = ec.edge();
          // f is named first because, running from b to a, it would otherwise fall through to
          // inner; the helper edge leaving a is first, the one reaching b is last.
          final String name = h == f ? "f" : h.source() == a ? "first" : h.target() == b
              ? "last" : "inner";
          seen.add(name + " " + src.get(h) + " " + tgt.get(h) + " " + sel.getBool(h));
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
          graph.translateNode(nc.node(), 10, 20);
        }
      }
    };
    final EdgeBendLayouter layouter = new EdgeBendLayouter(core);

    layouter.doLayout(g);

    // The first helper edge carries e's source constraint and the last its target constraint, the
    // inner one neither, and all three inherit e's selection; f keeps its own values.
    assertEquals(Arrays.asList("4 nodes, 4 edges",
        "f f-source null false",
        "first e-source null true",
        "inner null null true",
        "last null e-target true"), seen);
    assertEquals(2, g.nodeCount());
    assertEquals(2, g.edgeCount());
    assertTrue(g.contains(e));
    assertSame(a, e.source());
    // Each bend moved with its helper node by (10, 20): (50, 50) to (60, 70) and (60, 80) to (70,
    // 100).
    assertEquals(Arrays.asList(new Point(60, 70), new Point(70, 100)), g.getPointList(e));
    // The end points are relative to a and b, which moved by the same amount, so they read as
    // before.
    assertEquals(new Point(5, 0), g.getSourcePoint(e));
    assertEquals(new Point(0, 5), g.getTargetPoint(e));
    // The very map objects registered in setUp are back after the run, not copies.
    assertSame(sourceConstraints, g.getDataMap(PortConstraintKeyConstants.sourceConstraintKey));
    assertSame(targetConstraints, g.getDataMap(PortConstraintKeyConstants.targetConstraintKey));
    assertSame(selection, g.getDataMap(Layouter.DEFAULT_KEY));
  }

  @Test
  void edgesOutsideTheScopeKeepTheirBendsAsBends() {
    // An empty edge map marks no edge as in scope, so no edge is split into helper nodes.
    g.addDataProvider(EdgeBendLayouter.SCOPE_KEY, g.createEdgeMap());
    final List counts = new ArrayList();
    final EdgeBendLayouter layouter = new EdgeBendLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        counts.add(Integer.valueOf(graph.nodeCount()));
      }
    });

    layouter.doLayout(g);

    // The delegate saw only a and b, with no helper nodes added.
    assertEquals(Arrays.asList(Integer.valueOf(2)), counts);
    assertEquals(Arrays.asList(new Point(50, 50), new Point(60, 80)), g.getPointList(e));
  }
}
