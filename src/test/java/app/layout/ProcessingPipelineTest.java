/*
 * Runs ProcessingPipeline with a LayeredLayouter on a graph described through the grouping keys
 * and a node layouter map: one group G with children x and y, plus a node outside it. The asserts
 * check the group's content layout and the group box fitted around it with 5 on each side. They
 * also check the top-level placement that follows the edge from the outside node into x, and that
 * the edge and the group key map stay as they were.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.DoubleInsets;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.layered.LayeredLayouter;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class ProcessingPipelineTest {
  @Test
  void laysOutEachGroupWithItsNodeLayouterAndTheTopLevelWithGroupsAsSingleNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node group = g.createNode();
    final Node x = g.createNode();
    final Node y = g.createNode();
    final Node outside = g.createNode();
    for (Node n : new Node[] {group, x, y, outside}) {
      g.setSize(n, 30, 30);
    }
    g.createEdge(x, y);
    final Edge in = g.createEdge(outside, x);
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap marks = g.createNodeMap();
    final NodeBoolMap insets = g.createNodeMap();
    final NodeBoolMap layouters = g.createNodeMap();
    ids.set(group, "G");
    parents.set(x, "G");
    parents.set(y, "G");
    marks.setBool(group, true);
    insets.set(group, new DoubleInsets(5, 5, 5, 5));
    // The node layouter map has an entry for x only.
    layouters.set(x, new LayeredLayouter());
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);
    g.addDataProvider(GroupingKeys.GROUP_INSETS_KEY, insets);
    g.addDataProvider(ProcessingPipeline.NODE_LAYOUTER_KEY, layouters);
    final ProcessingPipeline pipeline = new ProcessingPipeline();
    pipeline.setLayouter(new LayeredLayouter());

    pipeline.doLayout(g);

    // the content: x above y in the group, which is fitted around them with its insets
    assertTrue(g.getY(y) > g.getY(x) + 30);
    // The group box is the box of x and y grown by the insets: 5 left of the leftmost child, 5
    // above x, and 5 below y, whose bottom is its y plus 30.
    final Bounds box = g.nodeBounds(group);
    assertEquals(Math.min(g.getX(x), g.getX(y)) - 5, box.getX());
    assertEquals(g.getY(x) - 5, box.getY());
    assertEquals(g.getY(y) + 35, box.getY() + box.getHeight());
    // the top level: the edge into x made the group follow the outside node
    assertTrue(box.getY() > g.getY(outside) + 30);
    // The edge still ends at x, and the grouping map registered at the start is still the one
    // under GROUP_KEY.
    assertSame(x, in.target());
    assertSame(marks, g.getDataMap(GroupingKeys.GROUP_KEY));
  }
}
