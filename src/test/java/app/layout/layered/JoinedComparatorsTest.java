package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.PointList;
import app.layout.DefaultLayoutGraph;
import graph.support.NodeSlot;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class JoinedComparatorsTest {
  @Test
  void candidatesSortByDescendingSlotIndex() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Candidate low = new Candidate(g.createNode(), new NodeSlot((byte) 1, "a", 1));
    final Candidate high = new Candidate(g.createNode(), new NodeSlot((byte) -1, "b", 7));
    final Candidate mid = new Candidate(g.createNode(), new NodeSlot((byte) 0, "c", 3, 2));
    final List list = Arrays.asList(low, high, mid);
    list.sort(new PriorityOrderComparator());
    assertEquals(Arrays.asList(high, mid, low), list);
    assertEquals((byte) -1, high.getKind());
  }

  @Test
  void groupNodesSortAtTheFolderCenter() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node left = g.createNode();
    final Node inner = g.createNode();
    final Node right = g.createNode();
    final Node farInner = g.createNode();
    g.setCenter(left, 10, 0);
    g.setCenter(right, 40, 0);
    g.setCenter(inner, 100, 0);
    g.setCenter(farInner, -50, 0);
    final NodeBoolMap inGroup = g.createNodeMap();
    inGroup.setBool(inner, true);
    inGroup.setBool(farInner, true);
    final PointList nodes = new PointList(Arrays.asList(inner, right, farInner, left));
    nodes.sort(new FolderSideComparator(new LayeredGraphImpl(g), inGroup, g, 25));
    assertEquals(Arrays.asList(left, farInner, inner, right), nodes);
  }
}
