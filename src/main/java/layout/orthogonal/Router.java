package layout.orthogonal;

/** The owner of {@link IntersectionConnector}: a router of this package that no file holds. */
class Router {
}
