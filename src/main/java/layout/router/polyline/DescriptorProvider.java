/*
 * Wraps a LayoutDescriptor so that its bend cost, as read through defaultValue, becomes the
 * grouped bend cost when the orthogonal flag is set; the grouped bend cost passes through
 * unchanged.
 */
package layout.router.polyline;

import app.graph.Edge;

/**
 * The descriptor of a grouped edge during routing: an edge grouped at its target pays the
 * grouped bend cost of its own descriptor for each bend.
 */
class DescriptorProvider extends LayoutDescriptor {
    private final LayoutDescriptor descriptor;
    private final boolean orthogonal;

    DescriptorProvider(PolylineEdgeRouter router, LayoutDescriptor descriptor, Edge edge, boolean orthogonal) {
        super(descriptor.defaultValue(), descriptor.selectedValue());
        this.descriptor = descriptor;
        this.orthogonal = orthogonal;
    }

    /** Returns the grouped bend cost for an edge grouped at its target, else the bend cost. */
    public double defaultValue() {
        // For example, wrapping LayoutDescriptor(20, 5) yields 5 here when orthogonal is true, and
        // 20 when it is false.
        return orthogonal ? descriptor.selectedValue() : descriptor.defaultValue();
    }
}
