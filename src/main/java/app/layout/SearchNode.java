package app.layout;

/**
 * The target of a {@link SearchEntry}. No file shows more of it.
 */
final class SearchNode {
}
