/*
 * Holds one integer rank, the sort key for RankComparator.
 */
package app.layout;

/**
 * An element that a {@link RankComparator} orders by its rank.
 */
final class RankEntry {
  int rank;
}
