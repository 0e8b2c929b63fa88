/*
 * Names the graph key under which the edge grouping step registers its map from grouped edges to
 * their contexts; the private constructor keeps the class from being instantiated.
 */
package layout.router.polyline;

/**
 * Keys that the edge grouping step of the router registers on the graph.
 */
final class RouterKeys {
    /** Edge map from each grouped edge to its {@link Context}. */
    static final Object GROUP_KEY = "RouterKeys.GROUP_KEY";
    /** Leftover control flag; nothing assigns it. */
    static boolean flag;

    private RouterKeys() {
    }
}
