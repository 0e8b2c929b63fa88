/*
 * The private constructor leaves INSTANCE as the only object of this class.
 */
package layout.router.polyline;

/**
 * Access tag that the descriptor table hands to the route alignment of edge groups, so that
 * only the router creates {@link SearchState}s.
 */
final class SyntheticTag {
    static final SyntheticTag INSTANCE = new SyntheticTag();

    private SyntheticTag() {
    }
}
