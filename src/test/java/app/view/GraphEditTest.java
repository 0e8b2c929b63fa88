package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.PointList;
import app.view.grouping.GroupNodeUtil;
import org.junit.jupiter.api.Test;

class GraphEditTest {
  @Test
  void elementEditsTakeBackAndRedoTheirChange() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Edge e = g.createEdge(a, b);

    final NodeAddEdit add = new NodeAddEdit(g, b);
    add.undo();
    assertFalse(g.contains(b));
    assertFalse(g.contains(e));
    add.redo();
    assertSame(g, b.getGraph());
    g.reInsertEdge(e);

    final EdgeRemoveEdit remove = new EdgeRemoveEdit(g, e);
    g.removeEdge(e);
    remove.undo();
    assertTrue(g.contains(e));
    assertSame(e, a.firstOutEdge());
    remove.redo();
    assertFalse(g.contains(e));
    g.reInsertEdge(e);

    final EdgeToggleEdit toggle = new EdgeToggleEdit(g, e);
    toggle.undo();
    assertSame(b, e.source());
    toggle.redo();
    assertSame(a, e.source());
  }

  @Test
  void compositeUndoesLastToFirstAndRedoesFirstToLast() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    final Edge e = g.createEdge(a, b);
    final PointList edits = new PointList();
    edits.add(new EdgeEndpointEdit(g, e));
    g.changeEdge(e, b, c);
    edits.add(new EdgeEndpointEdit(g, e));
    g.changeEdge(e, c, a);
    final CompositeEdit all = new CompositeEdit(edits);

    all.undo();
    assertSame(a, e.source());
    assertSame(b, e.target());
    all.redo();
    assertSame(c, e.source());
    assertSame(a, e.target());
  }

  @Test
  void pathEditMovesNodesWithTheirInnerEdgesBackAndForth() {
    final DataHolder outer = new DataHolder();
    final DataHolder inner = new DataHolder();
    final Node a = outer.createNode();
    final Node b = outer.createNode();
    final Node rest = outer.createNode();
    final Edge ab = outer.createEdge(a, b);
    outer.createEdge(b, rest);
    final NodeList path = new NodeList(new Node[] {a, b});

    final PathMoveEdit move = new PathMoveEdit(inner, path);
    move.undo();
    assertEquals(2, inner.nodeCount());
    assertEquals(1, inner.edgeCount());
    assertSame(inner, ab.getGraph());
    assertEquals(1, outer.nodeCount());
    assertEquals(0, outer.edgeCount());
    move.redo();
    assertSame(outer, a.getGraph());
    assertSame(outer, ab.getGraph());
    assertEquals(0, inner.nodeCount());
  }

  @Test
  void hierarchyEditsSwapNodeStateEdgeGroupsAndParents() {
    final DataHolder g = new DataHolder();
    final Node folder = g.createNode();
    final Node child = g.createNode();
    final Edge e = g.createEdge(folder, child);
    final GroupNodeUtil h = new GroupNodeUtil(g);
    final DataHolder content = new DataHolder();
    h.restoreGroupGraph(folder, content);

    final GroupNodeStateEdit state = new GroupNodeStateEdit(folder, h);
    h.makeGroupNode(folder);
    state.undo();
    assertTrue(h.isLeaf(folder));
    assertSame(content, h.getGroupGraph(folder));
    state.redo();
    assertTrue(h.isGroupNode(folder));
    assertFalse(h.isLeaf(folder));

    h.setGroups(e, folder, child);
    final StateSwapEdit groups = new StateSwapEdit(g, e, false, h);
    groups.undo();
    assertNull(h.groupOfSource(e));
    groups.redo();
    assertSame(folder, h.groupOfSource(e));
    assertSame(child, h.groupOfTarget(e));

    final NodeMoveEdit parent = new NodeMoveEdit(folder, new NodeList(child), h);
    parent.undo();
    assertSame(folder, h.getParentNode(child));
    assertEquals(1, h.getDepth(child));
    parent.redo();
    assertNull(h.getParentNode(child));
  }
}
