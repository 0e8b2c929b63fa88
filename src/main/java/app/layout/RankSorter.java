package app.layout;

/**
 * The owner of a {@link RankComparator}, which sorts {@link RankEntry rank entries}. No file shows
 * more of it.
 */
final class RankSorter {
}
