/*
 * Wraps a payload of one of four kinds so it can report a bounding rectangle through Bounded.
 * Segments report their own bounds, while edge and label payloads ask the enclosing
 * EndpointResolver, passing the extra object. Node payloads are read from the resolver graph's
 * node layout.
 */
package app.labeling;

import app.geom.Bounded;
import app.geom.Bounds;
import app.geom.Segment;
import app.layout.EdgeDescriptor;
import app.layout.Layoutable;
import app.layout.NodeLayout;

class Endpoint implements Bounded {
    static final byte KIND_NODE = 0;
    static final byte KIND_SEGMENT = 1;
    static final byte KIND_LABEL = 2;
    static final byte KIND_EDGE = 3;

    /**
     * The payload's type follows kind: Segment, EdgeDescriptor or Layoutable, and a graph node for
     * any other value.
     */
    Object payload;
    Object extra;
    byte kind;
    int index;
    boolean pinned;
    private final EndpointResolver outer;

    Endpoint(EndpointResolver outer, Object payload, Object extra, byte kind, boolean pinned) {
        this.outer = outer;
        this.index = 0;
        this.pinned = false;
        this.payload = payload;
        this.extra = extra;
        this.kind = kind;
        this.pinned = pinned;
    }

    public boolean isEdgeKind() {
        return kind == KIND_LABEL || kind == KIND_EDGE;
    }

    public Bounds getBounds() {
        if (kind == KIND_SEGMENT) {
            Segment seg = (Segment) payload;
            return seg.getBounds();
        } else if (kind == KIND_EDGE) {
            return EndpointResolver.edgeBounds(outer, (EdgeDescriptor) payload, extra);
        } else if (kind == KIND_LABEL) {
            return EndpointResolver.labelBounds(outer, (Layoutable) payload, extra);
        } else {
            NodeLayout nl = EndpointResolver.graphOf(outer).getNodeLayout(payload);
            return new Bounds(nl.getX(), nl.getY(), nl.getWidth(), nl.getHeight());
        }
    }
}
