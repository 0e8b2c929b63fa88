/*
 * Checks parts of the partial routing code. EdgeCollector keeps only segment pairs that really
 * cross, storing each as a Bucket at the crossing and weighted by both priorities, and
 * Segment.ORDERING sorts segments for a sorted set. The filters are checked against a grouped
 * graph set up through the GroupingKeys data providers. ExcludingFilter rejects the children of
 * one group node, and PartialFreeFilter rejects edges that are flagged partial or that touch a
 * partial node.
 */
package app.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.util.IntegerUtil;

import java.util.SortedSet;
import java.util.TreeSet;

import layout.grouping.GroupingKeys;
import org.junit.jupiter.api.Test;

class PartialRoutingTest {
  @Test
  void collectorKeepsOnlyCrossingPairsWithSummedPriority() {
    final Segment h = new Segment(new Point(0, 5), new Point(10, 5), 3);
    final Segment v = new Segment(new Point(4.7, 0), new Point(4.7, 10), 4);
    final Segment far = new Segment(new Point(20, 0), new Point(20, 10), 1);
    final EdgeCollector collector = new EdgeCollector();
    // h at y 5 and v at x 4.7 cross at (4.7, 5), while far at x 20 lies beyond h's end at x 10, so
    // that pair is dropped.
    collector.onPair(h, v);
    collector.onPair(h, far);

    assertEquals(1, collector.getSegments().size());
    final Bucket b = (Bucket) collector.getSegments().get(0);
    // The bucket holds x 4 for the crossing at 4.7. Weight 7 is h's priority 3 plus v's 4, and v,
    // passed as the second argument, is the second member.
    assertEquals(4, b.x);
    assertEquals(5, b.y);
    assertEquals(7, b.weight);
    assertSame(v, b.members.get(1));

    // Horizontal first, then by priority; equal keys collapse.
    final SortedSet set = new TreeSet(Segment.ORDERING);
    set.add(v);
    set.add(far);
    set.add(h);
    // This segment is horizontal with priority 3 like h, so it compares equal to h and the set
    // keeps h. far (priority 1) sorts before v (priority 4), which leaves v last.
    set.add(new Segment(new Point(0, 9), new Point(10, 9), 3));
    assertEquals(3, set.size());
    assertSame(h, set.first());
    assertSame(v, set.last());
  }

  @Test
  void filtersDropTheChildrenOfTheExcludedGroupAndPartialEdges() {
    final DataHolder g = new DataHolder();
    final Node group = g.createNode();
    final Node inner = g.createNode();
    final Node outer = g.createNode();
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap groups = g.createNodeMap();
    ids.set(group, "g");
    ids.set(inner, "i");
    ids.set(outer, "o");
    parents.set(inner, "g");
    groups.setBool(group, true);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, groups);

    final PartialLayoutHelper helper = new PartialLayoutHelper(g);
    final ExcludingFilter filter =
        new ExcludingFilter(helper, group, IntegerUtil.wrap(Boolean.TRUE));
    // inner has parent id "g", the excluded group, so it is rejected, while the group node itself
    // and outer pass.
    assertFalse(filter.getBool(inner));
    assertTrue(filter.getBool(outer));
    assertTrue(filter.getBool(group));

    final NodeBoolMap partialNodes = g.createNodeMap();
    final CostMap partialEdges = g.createEdgeMap();
    final Edge free = g.createEdge(group, outer);
    final Edge touching = g.createEdge(inner, outer);
    final Edge marked = g.createEdge(outer, group);
    partialNodes.setBool(inner, true);
    partialEdges.setBool(marked, true);
    final PartialFreeFilter partialFree = new PartialFreeFilter(helper, partialNodes, partialEdges);
    // free touches no partial node and is not flagged. touching ends at the partial node inner,
    // and marked is flagged in the edge map.
    assertTrue(partialFree.getBool(free));
    assertFalse(partialFree.getBool(touching));
    assertFalse(partialFree.getBool(marked));
    // With no maps given, no edge counts as partial.
    assertTrue(new PartialFreeFilter(helper, null, null).getBool(marked));
  }
}
