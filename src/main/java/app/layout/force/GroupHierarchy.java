/*
 * Grows group nodes around their children after a stage has moved the nodes. update walks the
 * groups so that inner ones are handled before the groups that contain them, and each grown
 * group's box then counts as content of its parent. The grouping flags object is created per call
 * and disposed of at the end.
 */
package app.layout.force;

import app.geom.DoubleInsets;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import java.awt.geom.Rectangle2D;
import layout.grouping.GroupingKeys;

/**
 * Keeps the group nodes of a graph around their content.
 */
final class GroupHierarchy {
  private GroupHierarchy() {
  }

  /** Returns the insets of the group under GROUP_INSETS_KEY, or 5 on each side. */
  static DoubleInsets insetsOf(DataHolder graph, Node group) {
    final DataMap map = graph.getDataMap(GroupingKeys.GROUP_INSETS_KEY);
    final DoubleInsets insets = map != null ? DoubleInsets.valueOf(map.get(group)) : null;
    // A missing insets map, or no value for the group, gives the default of 5 on each side.
    return insets != null ? insets : new DoubleInsets(5, 5, 5, 5);
  }

  /**
   * After a stage changed the graph of a run that had group nodes (hasGroups), grows each group
   * node, inner groups first, until its box encloses the boxes of its children plus its insets;
   * a group that encloses them already keeps its box. The last two arguments are not used.
   */
  static void update(LayoutGraph graph, boolean hasGroups, Object unused, Object unused2) {
    // A run without groups, or a flat graph, needs no work, and the grouping flags are then never
    // created.
    if (!hasGroups || layout.grouping.LayoutFlags.isFlat(graph)) {
      return;
    }
    final layout.grouping.LayoutFlags flags = new layout.grouping.LayoutFlags(graph);
    // each group comes after its content
    for (NodeCursor nc = flags.groupOf(flags.getRoot()).cursor(); nc.ok(); nc.next()) {
      final Node group = nc.node();
      final NodeList children = flags.getChildren(group);
      // Leaf nodes and empty groups keep their box.
      if (!flags.isGroupNode(group) || children.isEmpty()) {
        continue;
      }
      final Rectangle2D content = GraphBounds.getBoundingBox(graph, children.cursor());
      final DoubleInsets insets = insetsOf(graph, group);
      final Rectangle2D box = new Rectangle2D.Double(content.getX() - insets.left,
          content.getY() - insets.top, content.getWidth() + insets.left + insets.right,
          content.getHeight() + insets.top + insets.bottom);
      // Taking the union with the current box means a group only grows, never shrinks. For
      // example, content (0,0,100,50) with insets of 5 gives (-5,-5,110,60); unioned with a
      // current box of (0,0,200,40) this becomes (-5,-5,205,60).
      box.add(new Rectangle2D.Double(graph.getX(group), graph.getY(group), graph.getWidth(group),
          graph.getHeight(group)));
      graph.setLocation(group, box.getX(), box.getY());
      graph.setSize(group, box.getWidth(), box.getHeight());
    }
    flags.dispose();
  }
}
