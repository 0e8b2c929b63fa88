/*
 * Answers, per edge, whether the edge's layout data carries constraint info whose port constraint
 * reports a nonzero side.
 */
package app.layout.layered;

import app.util.Mapping;
import app.graph.Edge;

class HasCrossingLookup extends Mapping {
    private final GlyphHinter outer;
    private final LayoutData layoutData;

    HasCrossingLookup(GlyphHinter chooser, LayoutData arcStyle) {
        outer = chooser;
        layoutData = arcStyle;
    }

    public boolean getBool(Object value) {
        EdgeConstraintInfo info = layoutData.getEdgeData(
            (Edge) value).getConstraintInfo();

        // When there is no constraint info, the result is false and the port constraint is never
        // read.
        return info == null ? false : info.getPortConstraint().getSide() != 0;
    }
};
