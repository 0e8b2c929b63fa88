/*
 * Before a cyclic run on a grouped graph, places each group node at the plain average of its
 * children's coordinates. Groups are handled recursively from the root. Ungrouped graphs are left
 * untouched, and the grouping object is disposed after the pass.
 */
package app.layout.organic;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.force.LayoutContext;
import app.layout.force.LayoutListener;
import app.layout.force.LayoutResult;
import app.layout.force.NodeData;
import app.layout.force.NodeLayout;
import layout.grouping.LayoutFlags;

/**
 * Brings the group hierarchy of a grouped graph into a cyclic run before it starts: each group
 * node moves to the centre of its children, inner groups first, so that groups start where their
 * content is.
 */
class GroupHierarchy implements LayoutListener {
  public void apply(LayoutContext context, LayoutResult result) {
    if (!LayoutFlags.isGrouped(result.getGraph())) {
      return;
    }
    final LayoutFlags grouping = new LayoutFlags(result.getGraph());
    center(grouping, grouping.getRoot(), result);
    grouping.dispose();
  }

  private void center(LayoutFlags grouping, Node group, LayoutResult result) {
    final NodeList children = grouping.getChildren(group);
    double x = 0;
    double y = 0;
    for (NodeCursor nc = children.cursor(); nc.ok(); nc.next()) {
      // The child is visited before its coordinates are read, so inner groups are handled before
      // the outer average is taken.
      center(grouping, nc.node(), result);
      final NodeData child = result.getNodeData(nc.node());
      // Each term is divided by the child count as it is summed: children at (0,0) and (4,2) give
      // (2,1).
      x += child.getX() / children.size();
      y += child.getY() / children.size();
    }
    // The root and groups with no children keep their positions, so an empty group is never moved
    // to (0,0).
    if (group != grouping.getRoot() && !children.isEmpty()) {
      final NodeLayout layout = result.getNodeLayout(group);
      layout.setX(x);
      layout.setY(y);
    }
  }
}
