package layout.router.polyline;

/** The lost owner of CoordinateComparator, which uses none of its members. */
class OrthogonalLayouter {
}
