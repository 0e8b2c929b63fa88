package app.layout;

/**
 * The owner of a {@link YPositionComparator}, which sorts {@link SearchEntry search entries}. No
 * file shows more of it.
 */
final class PositionSorter {
}
