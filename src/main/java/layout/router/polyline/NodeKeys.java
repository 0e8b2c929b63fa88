package layout.router.polyline;

/**
 * Keys of the cell annotations that tell at which nodes grouped edges start or end.
 */
interface NodeKeys {
    /** List of the nodes whose cell this is and whose out-edges carry a source group. */
    Object SOURCE_GROUPS = "NodeKeys.SOURCE_GROUPS";
    /** List of the nodes whose cell this is and whose in-edges carry a target group. */
    Object TARGET_GROUPS = "NodeKeys.TARGET_GROUPS";
}
