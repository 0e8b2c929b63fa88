/*
 * Maps a node to its parent in the given LayoutFlags grouping and passes a null key straight
 * through as null.
 */
package app.layout.layered;

import layout.grouping.LayoutFlags;
import app.util.Mapping;
import app.graph.Node;

class GroupingLookup extends Mapping {
    private final EdgeSequenceLayouter outer;
    private final LayoutFlags grouping;

    GroupingLookup(EdgeSequenceLayouter chooser, LayoutFlags grouping) {
        outer = chooser;
        this.grouping = grouping;
    }

    public Object get(Object value) {
        // The null check comes before the cast, so a null key never reaches the grouping.
        if(value == null) return null;
        return grouping
            .getParent((Node) value);
    }
};
