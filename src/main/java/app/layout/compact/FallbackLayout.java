/*
 * Lays out a graph through an inner layouter, with extra handling for grouped graphs chosen by the
 * owner's mode. Ungrouped graphs go straight to the inner layouter. Mode 1 marks the root's direct
 * children in a temporary node map under CompactLayout.SUBSET_KEY for the duration of the inner
 * run. Mode 2 runs the inner layouter through a GroupingLayouter sized by the owner's bounds size,
 * and any other mode runs it directly.
 */
package app.layout.compact;

import app.layout.AbstractLayouter;
import layout.grouping.GroupingLayouter;
import layout.grouping.LayoutFlags;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor2;
import app.layout.LayoutGraph;

/**
 * Wraps the inner layout and adds handling depending on the owner's mode.
 */
final class FallbackLayout extends AbstractLayouter {

    /**
     * The owner.
     */
    private final CompactLayout owner;

    /**
     * Creates a new instance.
     * @param owner The owner.
     */
    FallbackLayout(CompactLayout owner) {
        this.owner = owner;
    }

    public boolean canLayout(LayoutGraph graph) {
        // Reports true for a null graph or when no inner layouter is set, so only a present inner
        // layouter can refuse a graph.
        return graph == null || getCoreLayouter() == null || getCoreLayouter().canLayout(graph);
    }

    public void doLayout(final LayoutGraph data) {
        if (getCoreLayouter() == null) {
            return;
        }

        // Direct layout when the flags check holds
        if (!LayoutFlags.isGrouped(data)) {
            getCoreLayouter().doLayout(data);
            return;
        }

        // Dispatch
        switch (owner.getMode()) {

            // Subset map registered while the inner layout runs
            case 1:
                NodeBoolMap subset = null;

                // Implement non-fixed labeling
                if (data.getDataMap(CompactLayout.SUBSET_KEY) == null) {
                    // A map is created only when none is registered yet, so a map supplied by the
                    // caller is used as is and never removed; subset then stays null, which skips
                    // the cleanup below.
                    subset = data.createNodeMap();
                    data.addDataProvider(CompactLayout.SUBSET_KEY, subset);
                    LayoutFlags flags = new LayoutFlags(data);
                    NodeCursor2 cursor = flags.getChildren(flags.getRoot()).firstCell();
                    // Only the root's direct children are set to true; every other node is left
                    // unset.
                    while (cursor != null) {
                        Node node = (Node) cursor.getInfo();
                        subset.setBool(node, true);
                        cursor = cursor.next();
                    }
                    flags.dispose();
                }

                // Run layout
                getCoreLayouter().doLayout(data);

                // Cleanup
                if (subset != null) {
                    // Unregistering happens after the inner layout returns, so the map stays
                    // visible for the whole run, and before disposal so the key never refers to a
                    // disposed map.
                    data.removeDataProvider(CompactLayout.SUBSET_KEY);
                    data.disposeNodeMap(subset);
                }
                break;

            // Grouping layout
            case 2:
                GroupingLayouter layouter = new GroupingLayouter(getCoreLayouter());
                // The grouping layouter and bounds provider are rebuilt on each call, so a new
                // bounds size on the owner applies to the next layout.
                layouter.setSettings(new FallbackBoundsProvider(owner.getBoundsSize()));
                layouter.doLayout(data);
                break;

            // Default behavior
            default:
                getCoreLayouter().doLayout(data);
                break;
        }
    }
}
