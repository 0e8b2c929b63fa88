/*
 * Holds the run's settings for the steps, and the two factors that DefaultDelegate.factor adds per
 * cell: 3 for each margin area of a node that is no end of the edge, and 2 times each label
 * crossing cost.
 */
package layout.router.polyline;

/**
 * The costs of the path search besides length and bends: length factors inside the margin
 * areas of other nodes and on edge labels, and the settings with the grouping penalty.
 */
class CostModel {
    /** Extra length factor inside the margin area of each node that is no end of the edge. */
    static final double MARGIN_FACTOR = 3;
    /** Extra length factor per unit of label crossing cost. */
    static final double LABEL_FACTOR = 2;

    private final RoutingOptions settings;

    CostModel(RoutingOptions settings) {
        this.settings = settings;
    }

    /** Returns the settings of the run. */
    public RoutingOptions getSettings() {
        return settings;
    }
}
