/*
 * An immutable pair of bend costs, read through defaultValue and selectedValue. DescriptorTable
 * hands these out per edge, and DescriptorProvider overrides defaultValue to swap in the grouped
 * cost.
 */
package layout.router.polyline;

/**
 * How the router treats one edge: the cost of each bend of its route, and the cost of a bend
 * while the edge is routed into a grouped target.
 */
class LayoutDescriptor {
    private final double bendCost;
    private final double groupedBendCost;

    /**
     * Both costs are stored as given; no range is checked.
     */
    LayoutDescriptor(double bendCost, double groupedBendCost) {
        this.bendCost = bendCost;
        this.groupedBendCost = groupedBendCost;
    }

    /** Returns the cost of a bend of the edge. */
    public double defaultValue() {
        return bendCost;
    }

    /** Returns the cost of a bend while the edge is routed into a grouped target. */
    public double selectedValue() {
        return groupedBendCost;
    }
}
