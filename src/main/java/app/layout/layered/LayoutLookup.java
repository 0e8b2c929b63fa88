/*
 * Maps each edge to the vertical LayoutInfo that the outer GlyphHinter resolves for it, using the
 * graph and layout data fixed at construction.
 */
package app.layout.layered;

import app.layout.LayoutGraph;
import app.util.Mapping;
import app.graph.Edge;

class LayoutLookup extends Mapping {
    private final LayoutGraph graph;
    private final LayoutData layoutData;
    private final GlyphHinter outer;

    LayoutLookup(GlyphHinter chooser, LayoutGraph content,
            LayoutData style) {
        outer = chooser;
        graph = content;
        layoutData = style;
    }

    /**
     * Every key is cast to Edge, so a key of any other type fails with ClassCastException.
     */
    public Object get(Object value) {
        return outer.resolveVertical(graph, layoutData,
            (Edge) value);
    }
};
