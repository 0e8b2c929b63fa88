/*
 * Immutable pair of label descriptor and crossing cost factor, read through static accessors that
 * take the info as argument.
 */
package layout.router.polyline;

import app.layout.EdgeDescriptor;

/**
 * Marks an obstacle box as the area of an edge label, with the factor that crossing it costs.
 */
class CrossingInfo {
    private final EdgeDescriptor descriptor;
    private final double cost;

    CrossingInfo(EdgeDescriptor descriptor, double cost, Object tag) {
        this.descriptor = descriptor;
        this.cost = cost;
    }

    /** Returns the label. */
    static EdgeDescriptor getDescriptor(CrossingInfo info) {
        return info.descriptor;
    }

    /** Returns the cost factor of crossing the label. */
    static double getCost(CrossingInfo info) {
        return info.cost;
    }
}
