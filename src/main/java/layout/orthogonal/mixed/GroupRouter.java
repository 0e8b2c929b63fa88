package layout.orthogonal.mixed;

/**
 * The owner of {@link EdgeSourceComparator}: the router of the mixed layout, which no file holds.
 */
class GroupRouter {
}
