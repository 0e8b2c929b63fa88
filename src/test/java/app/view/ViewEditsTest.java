/*
 * Checks the undoable edits of app.view against a viewed Graph. Each test makes a change, builds
 * the edit for it, and checks that undo and redo restore both the graph structure and what the
 * view draws. It also checks that the view is told to repaint. Edits are gathered in a PointList
 * and run together through CompositeEdit. A view of 100 by 100 centred on the origin shows world
 * point (x, y) at pixel (x + 50, y + 50), which pixel relies on.
 */
package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.PointList;
import app.graph.UndoableChange;
import app.view.grouping.GroupNodeUtil;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Undoable edits of a viewed graph, recorded and taken back. */
class ViewEditsTest {
  private static final int WHITE = 0xffffff;
  private final Graph g = new Graph();
  /**
   * One shared counter that the views' updateView increments and repainted reads.
   */
  private final int[] repaints = new int[1];
  private final GraphView view = view(g);
  /**
   * p, q and r are 20×20 squares in a row at y -40..-20, starting at x -40, -10 and 20, with gaps
   * between them where edges show.
   */
  private final Node p = node(g, -40, -40, Color.red);
  private final Node q = node(g, -10, -40, Color.green);
  private final Node r = node(g, 20, -40, Color.blue);
  private final Edge pq = g.createEdge(p, q);
  private final Edge qr = g.createEdge(q, r);

  private GraphView view(Graph graph) {
    final GraphView v = new GraphView() {
      public void updateView() {
        repaints[0]++;
      }
    };
    v.setGraph(graph);
    v.setSize(100, 100);
    v.setCenter(0, 0);
    return v;
  }

  private static Node node(Graph graph, double x, double y, Color fill) {
    final Node n = graph.createNode();
    graph.getNodeRealizer(n).copyFrom(new Rectangle2D.Double(x, y, 20, 20));
    graph.getNodeRealizer(n).setFillColor(fill);
    return n;
  }

  /** Renders the view and returns the colour at the world point. */
  private static int pixel(GraphView v, double x, double y) {
    final BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    final Graphics2D gr = img.createGraphics();
    gr.setColor(Color.white);
    gr.fillRect(0, 0, 100, 100);
    v.render(gr);
    gr.dispose();
    // The shift by 50 holds only for views made by view, which centres the 100-pixel view on (0,
    // 0).
    return img.getRGB((int) x + 50, (int) y + 50) & WHITE;
  }

  private static int rgb(Color c) {
    return c.getRGB() & WHITE;
  }

  /** Runs the step and checks that the views were told to repaint. */
  private void repainted(Runnable step) {
    final int before = repaints[0];
    step.run();
    assertTrue(repaints[0] > before);
  }

  private static List nodes(DataHolder graph) {
    return Arrays.asList(graph.getNodeArray());
  }

  @Test
  void addAndRemoveNodesWithTheirEdges() {
    final PointList added = new PointList();
    final Node d = node(g, -10, 20, Color.cyan);
    // The edits are built after d and its edges were added, so undo removes them and redo adds
    // them back.
    added.add(new NodeAddEdit(g, d));
    added.add(new EdgeInsertEdit(g, g.createEdge(p, d)));
    added.add(new EdgeMoveEdit(g, g.createEdge(d, r)));
    final UndoableChange add = new CompositeEdit(added);
    repainted(add::undo);
    assertEquals(Arrays.asList(p, q, r), nodes(g));
    assertEquals(Arrays.asList(pq, qr), Arrays.asList(g.getEdgeArray()));
    assertEquals(WHITE, pixel(view, 0, 30));
    repainted(add::redo);
    assertEquals(4, g.edgeCount());
    assertEquals(rgb(Color.cyan), pixel(view, 0, 30));

    final PointList removed = new PointList();
    // Each edge is removed from the graph before its edit is built, and the cursor keeps stepping
    // through q's edges as they are removed.
    for (EdgeCursor ec = q.edges(); ec.ok(); ec.next()) {
      g.removeEdge(ec.edge());
      removed.add(new EdgeRemoveEdit(g, ec.edge()));
    }
    g.removeNode(q);
    removed.add(new NodeRemoveEdit(g, q));
    final UndoableChange remove = new CompositeEdit(removed);
    repainted(remove::undo);
    // q comes back at the end of the node list, after p, r and d. pq and qr come back with it,
    // giving 4 edges, and pq ends at q again.
    assertEquals(Arrays.asList(p, r, d, q), nodes(g));
    assertEquals(4, g.edgeCount());
    assertSame(q, pq.target());
    // r's realizer keeps its bounds through the undo.
    assertEquals(new Rectangle2D.Double(20, -40, 20, 20), g.getNodeRealizer(r).getNodeState());
    assertEquals(rgb(Color.green), pixel(view, 0, -30));
    assertEquals(rgb(Color.blue), pixel(view, 30, -30));
    repainted(remove::redo);
    assertEquals(Arrays.asList(p, r, d), nodes(g));
    assertEquals(2, g.edgeCount());
    // (0, -30) lies inside q's square, which redo removed again.
    assertEquals(WHITE, pixel(view, 0, -30));
    // Removing an element that is no longer in the graph leaves the graph as it is.
    g.removeNode(q);
    g.removeEdge(qr);
    assertEquals(Arrays.asList(p, r, d), nodes(g));
    assertEquals(2, g.edgeCount());
  }

  @Test
  void changeEndsAndDirectionOfAnEdgeInOrder() {
    final PointList edits = new PointList();
    // The endpoint edit is built before changeEdge, so it holds the ends p and q; the toggle edit
    // is built after reverseEdge.
    edits.add(new EdgeEndpointEdit(g, pq));
    // changeEdge gives pq the ends r and p, and reversing then leaves it going from p to r.
    g.changeEdge(pq, r, p);
    g.reverseEdge(pq);
    edits.add(new EdgeToggleEdit(g, pq));
    final UndoableChange change = new CompositeEdit(edits);
    repainted(change::undo);
    assertSame(p, pq.source());
    assertSame(q, pq.target());
    // After undo q has the in-edge pq again; after redo pq ends at r and q has none.
    assertEquals(1, q.inDegree());
    repainted(change::redo);
    assertSame(p, pq.source());
    assertSame(r, pq.target());
    assertEquals(0, q.inDegree());
  }

  @Test
  void restoreRealizersFromSnapshotsAndSwaps() {
    // Built before the changes, this edit records the realizers of p and r and pq, the one
    // out-edge of p.
    final UndoableChange snapshot =
        new SnapshotEdit(g, new NodeList(new Node[] {p, r}).cursor(), p.outEdges(), false);
    g.getNodeRealizer(p).copyFrom(new Rectangle2D.Double(-40, 10, 20, 20));
    g.getNodeRealizer(r).setFillColor(Color.magenta);
    g.getEdgeRealizer(pq).setVisible(false);
    repainted(snapshot::undo);
    assertEquals(new Rectangle2D.Double(-40, -40, 20, 20), g.getNodeRealizer(p).getNodeState());
    assertEquals(rgb(Color.red), pixel(view, -30, -30));
    // p is back in the top row: red at (-30, -30) and nothing at its moved spot (-30, 20). (-15,
    // -30), in the gap between p and q, shows the visible edge pq.
    assertEquals(WHITE, pixel(view, -30, 20));
    assertEquals(rgb(Color.blue), pixel(view, 30, -30));
    assertNotEquals(WHITE, pixel(view, -15, -30));
    repainted(snapshot::redo);
    assertEquals(rgb(Color.red), pixel(view, -30, 20));
    assertEquals(rgb(Color.magenta), pixel(view, 30, -30));
    assertFalse(g.getEdgeRealizer(pq).isVisible());

    final EdgeRealizer shown = g.getEdgeRealizer(qr);
    final EdgeRealizer hidden = new EdgeRealizer();
    hidden.setVisible(false);
    g.setRealizer(qr, hidden);
    final UndoableChange style = new StyleSwapEdit(shown, hidden, false);
    repainted(style::undo);
    // (15, -30) is in the gap between q and r, where qr shows only while its visible realizer is
    // in place.
    assertNotEquals(WHITE, pixel(view, 15, -30));
    repainted(style::redo);
    assertSame(hidden, g.getEdgeRealizer(qr));
    assertEquals(WHITE, pixel(view, 15, -30));

    final RealizedNode old = g.getNodeRealizer(q);
    final RealizedNode big = new RealizedNode(-20, -20, 40, 40);
    big.setFillColor(Color.orange);
    g.setRealizer(q, big);
    // big covers -20..20 on both axes, so (0, 15) lies inside it but below q's old square. With
    // the flag set, the test expects q's green at that point after undo.
    final UndoableChange swap = new NodeSwapEdit(old, big, true);
    repainted(swap::undo);
    assertSame(old, g.getNodeRealizer(q));
    assertEquals(rgb(Color.green), pixel(view, 0, 15));
    repainted(swap::redo);
    assertSame(big, g.getNodeRealizer(q));
    assertEquals(rgb(Color.orange), pixel(view, 0, 15));
  }

  @Test
  void movePathIntoAnotherViewedGraph() {
    final Graph other = new Graph();
    final GraphView otherView = view(other);
    final RealizedNode pRealizer = g.getNodeRealizer(p);
    final NodeList path = new NodeList(new Node[] {p, q});
    g.movePath(path, other);
    // Built after movePath, for the nodes that were moved. p's realizer moves along as the same
    // object, and only pq, with both ends on the path, goes into other.
    final UndoableChange move = new PathMoveEdit(g, path);
    assertSame(pRealizer, other.getNodeRealizer(p));
    assertEquals(Arrays.asList(pq), Arrays.asList(other.getEdgeArray()));
    assertEquals(rgb(Color.green), pixel(otherView, 0, -30));
    repainted(move::undo);
    // p and q return to g after r.
    assertEquals(Arrays.asList(r, p, q), nodes(g));
    assertSame(pRealizer, g.getNodeRealizer(p));
    assertSame(g, pq.getGraph());
    assertEquals(rgb(Color.green), pixel(view, 0, -30));
    assertEquals(WHITE, pixel(otherView, 0, -30));
    repainted(move::redo);
    assertEquals(Arrays.asList(p, q), nodes(other));
    assertEquals(rgb(Color.red), pixel(otherView, -30, -30));
    assertEquals(WHITE, pixel(view, -30, -30));
  }

  @Test
  void hierarchyEditsAndTheEditThatChangesNothing() {
    final GroupNodeUtil groups = new GroupNodeUtil(g);
    final DataHolder content = new DataHolder();
    groups.restoreGroupGraph(p, content);
    // Built before makeGroupNode, so undo makes p a leaf again, holding content as its group
    // graph.
    final UndoableChange state = new GroupNodeStateEdit(p, groups);
    groups.makeGroupNode(p);
    final NodeList children = new NodeList(new Node[] {q, r});
    groups.setParentNode(children, p);
    final UndoableChange parent = new NodeMoveEdit(null, children, groups);
    groups.setGroups(qr, p, r);
    final UndoableChange edgeGroups = new StateSwapEdit(g, qr, false, groups);
    final UndoableChange all = new CompositeEdit(new PointList(Arrays.asList(state, parent, edgeGroups)));
    all.undo();
    assertTrue(groups.isLeaf(p));
    assertSame(content, groups.getGroupGraph(p));
    // Undo of the whole composite clears r's parent and the source group of qr.
    assertNull(groups.getParentNode(r));
    assertNull(groups.groupOfSource(qr));
    all.redo();
    assertTrue(groups.isGroupNode(p));
    assertSame(p, groups.getParentNode(q));
    // r is a direct child of the top-level p, so its depth is 1.
    assertEquals(1, groups.getDepth(r));
    assertSame(r, groups.groupOfTarget(qr));

    // DefaultEdit changes nothing, so the graph, the view and p's group state stay as redo left
    // them.
    final UndoableChange nothing = new DefaultEdit();
    nothing.undo();
    nothing.redo();
    assertEquals(Arrays.asList(p, q, r), nodes(g));
    assertEquals(2, g.edgeCount());
    assertEquals(rgb(Color.red), pixel(view, -30, -30));
    assertFalse(groups.isLeaf(p));
  }
}
