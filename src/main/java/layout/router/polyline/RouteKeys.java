package layout.router.polyline;

/**
 * Keys of the cell annotations that the router steps write.
 */
interface RouteKeys {
    /** List of the nodes whose margin area covers the cell. */
    Object SELF_LOOP_NODES_KEY = "RouteKeys.SELF_LOOP_NODES_KEY";
    /** List of the edge labels whose area covers the cell. */
    Object CROSSING_INFO_KEY = "RouteKeys.CROSSING_INFO_KEY";
    /** List of the cost factors of those labels, index-aligned with the label list. */
    Object CROSSING_COST_KEY = "RouteKeys.CROSSING_COST_KEY";
}
