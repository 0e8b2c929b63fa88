/*
 * Maps each edge to the horizontal LayoutInfo that the outer GlyphHinter resolves for it over the
 * fixed graph and layout data. LayoutLookup does the same for the vertical side.
 */
package app.layout.layered;

import app.layout.LayoutGraph;
import app.util.Mapping;
import app.graph.Edge;

class NodeLookup extends Mapping {
    private final LayoutGraph graph;
    private final LayoutData layoutData;
    private final GlyphHinter outer;

    NodeLookup(GlyphHinter chooser, LayoutGraph arcContent,
            LayoutData arcStyle) {
        outer = chooser;
        graph = arcContent;
        layoutData = arcStyle;
    }

    /**
     * Every key is cast to Edge, so any other key type fails with ClassCastException.
     */
    public Object get(Object value) {
        return outer.resolveHorizontal(graph, layoutData,
            (Edge) value);
    }
};
