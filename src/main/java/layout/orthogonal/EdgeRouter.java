package layout.orthogonal;

/** The owner of {@link EdgeDataComparator}: a router of this package that no file holds. */
class EdgeRouter {
}
