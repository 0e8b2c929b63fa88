package layout.router.polyline;

/** The route that {@link PathRouteListener#onRoute} reports; no file shows its content. */
public class RouteInfo {
}
