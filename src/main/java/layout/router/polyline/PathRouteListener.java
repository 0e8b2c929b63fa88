/*
 * Callback that receives a path segment, its start cell, a direction, a list of sources and route
 * info.
 */
package layout.router.polyline;

import java.util.List;

public interface PathRouteListener {
    void onRoute(PathSegment pathSegment, Cell start, Hypothetical direction, List sources, RouteInfo route);
}
