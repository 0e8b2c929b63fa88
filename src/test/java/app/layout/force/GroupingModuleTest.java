package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.util.Mapping;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class GroupingModuleTest {
  @Test
  void groupNodeIsSizedForItsChildrenAndPulledToThem() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node group = g.createNode();
    final Node c1 = g.createNode();
    final Node c2 = g.createNode();
    final Node other = g.createNode();
    g.setSize(group, 30, 30);
    g.setSize(c1, 10, 10);
    g.setSize(c2, 10, 10);
    g.setSize(other, 10, 10);
    g.setCenter(group, 500, 500);
    g.setCenter(c1, 0, 0);
    g.setCenter(c2, 100, 0);
    g.setCenter(other, -400, 300);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, new Mapping() {
      public Object get(Object node) {
        return node;
      }
    });
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, new Mapping() {
      public Object get(Object node) {
        return node == c1 || node == c2 ? group : null;
      }
    });
    g.addDataProvider(GroupingKeys.GROUP_KEY, new Mapping() {
      public Object get(Object node) {
        return Boolean.valueOf(node == group);
      }
    });
    final double[] radius = new double[1];
    final StagedLayouter layouter = new StagedLayouter();
    layouter.addPostStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        radius[0] = result.getNodeData(group).getRadius();
        assertTrue(result.getNodeData(group).isGroup());
        assertTrue(result.getNodeData(group).isFixed());
        assertEquals(result.getNodeData(group), result.getNodeData(c1).getParent());
      }
    });

    layouter.doLayout(g);

    // the group ball holds the children: half their extent of 110 is at least 55
    assertTrue(radius[0] >= 55, "radius " + radius[0]);
    final double midX = (g.getCenterX(c1) + g.getCenterX(c2)) / 2;
    final double midY = (g.getCenterY(c1) + g.getCenterY(c2)) / 2;
    assertTrue(Math.hypot(g.getCenterX(group) - midX, g.getCenterY(group) - midY) < 15,
        "group at " + g.getCenterX(group) + "," + g.getCenterY(group) + ", children around "
        + midX + "," + midY);
    // the grouping is released again
    assertEquals(0, g.getRegisteredNodeMaps().length);
  }
}
