/*
 * Wraps one core layout run so that the nodes hidden by the EdgeTrial take part in it. It unhides
 * them and registers four intermediate grouping maps when original group data exists. It then runs
 * the core layout, hides the same nodes again and removes the grouping keys.
 */
package app.layout.genealogy;

import app.util.EdgeTrial;
import app.graph.DataMap;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import layout.grouping.GroupingKeys;

/**
 * This layouter temporarily restores the hidden nodes, registers the
 * intermediate grouping data if there is original group data, calls the
 * internal layouter and hides the nodes again.
 */
class GroupRestoreLayouter extends AbstractLayouter
{
  private final FamilyTreeLayouter _context;
  private final EdgeTrial groupHider;
  private final DataMap originalGroupDP;
  private final NodeBoolMap intermediateGroupMap;
  private final NodeBoolMap intermediateParentIDMap;
  private final NodeBoolMap intermediateNodeIDMap;
  private final NodeBoolMap intermediateInsetsMap;

  GroupRestoreLayouter(final FamilyTreeLayouter context,
                       final Layouter        coreLayouter,
                       final EdgeTrial       intermediateGroupHider,
                       final DataMap          originalGroupIDDP,
                       final NodeBoolMap      intermediateGroupMap,
                       final NodeBoolMap      intermediateParentIDMap,
                       final NodeBoolMap      intermediateNodeIDMap,
                       final NodeBoolMap      intermediateInsetsMap)
  {
    super(coreLayouter);
    _context = context;
    this.groupHider = intermediateGroupHider;
    this.originalGroupDP = originalGroupIDDP;
    this.intermediateGroupMap = intermediateGroupMap;
    this.intermediateParentIDMap = intermediateParentIDMap;
    this.intermediateNodeIDMap = intermediateNodeIDMap;
    this.intermediateInsetsMap = intermediateInsetsMap;
  }

  public boolean canLayout(final LayoutGraph graph){
    return true;
  }

  public void doLayout(final LayoutGraph graph){
    // The hidden nodes are copied into a new list before unhideAll runs, so exactly these nodes
    // can be hidden again after the layout.
    final NodeList collapsed = new NodeList(groupHider.getHiddenNodes());
    groupHider.unhideAll();

    // With no original group data, none of the intermediate maps are registered and the layout
    // runs without grouping keys.
    if (originalGroupDP != null) {
      graph.addDataProvider(GroupingKeys.GROUP_KEY, intermediateGroupMap);
      graph.addDataProvider(GroupingKeys.PARENT_ID_KEY, intermediateParentIDMap);
      graph.addDataProvider(GroupingKeys.NODE_ID_KEY, intermediateNodeIDMap);
      graph.addDataProvider(GroupingKeys.GROUP_INSETS_KEY, intermediateInsetsMap);
    }

    // The restored nodes are visible here, so the core layout places them along with the rest of
    // the graph.
    doLayoutCore(graph);

    // Hiding again and removing the keys undo the earlier setup. All four keys are removed even
    // when they were not registered.
    groupHider.hide(collapsed);
    graph.removeDataProvider(GroupingKeys.GROUP_KEY);
    graph.removeDataProvider(GroupingKeys.PARENT_ID_KEY);
    graph.removeDataProvider(GroupingKeys.NODE_ID_KEY);
    graph.removeDataProvider(GroupingKeys.GROUP_INSETS_KEY);
  }
}
