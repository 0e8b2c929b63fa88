/*
 * Instances carry no state of their own; only their type marks a box.
 */
package layout.router.polyline;

/**
 * Marks an obstacle box as a reserved port square: routes may start or end in it, but not pass
 * through it.
 */
class Route {
    Route(Object tag) {
    }
}
